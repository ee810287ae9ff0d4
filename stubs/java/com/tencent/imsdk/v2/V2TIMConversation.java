/*
 * Only the group type is defined.
 */
package com.tencent.imsdk.v2;

/**
 * STAND-IN for Tencent's IM conversation constants.
 */
public class V2TIMConversation {
    public static final int V2TIM_GROUP = 2;
}
