/*
 * Holds one group row of a list answer: id, name, introduction, avatar, member count and joined
 * flag. Each is a String with a plain getter and setter and no checks, so null or any text is kept
 * as given. NewGroupBean extends this class without adding fields.
 */
package com.telririo.im.bean;

public class HotGroupBean {

    private String groupId;
    private String groupName;
    private String groupIntroduction;
    private String groupAvatar;
    private String memberCount;
    /**
     * A text flag, not a boolean; the stub server's answers give "1" for a group the user has
     * joined.
     */
    private String isJoined;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public void setGroupIntroduction(String groupIntroduction) {
        this.groupIntroduction = groupIntroduction;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getIsJoined() {
        return isJoined;
    }

    public void setIsJoined(String isJoined) {
        this.isJoined = isJoined;
    }
}
