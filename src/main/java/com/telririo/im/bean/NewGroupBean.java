package com.telririo.im.bean;

/**
 * A group of the latest list; it has the fields of a hot group.
 */
public class NewGroupBean extends HotGroupBean {
}
