/*
 * Holds one interest label: id, name, icon and groupCount. All are Strings with plain accessors
 * and no validation, so a caller must parse groupCount itself if it needs a number.
 */
package com.telririo.im.bean;

public class InterestLabelBean {

    private String id;
    private String name;
    private String icon;
    private String groupCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(String groupCount) {
        this.groupCount = groupCount;
    }
}
