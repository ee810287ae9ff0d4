/*
 * Carries only the group ID.
 */
package com.tencent.imsdk.v2;

/**
 * STAND-IN for Tencent's IM group info.
 */
public class V2TIMGroupInfo {

    private final String mGroupID;

    V2TIMGroupInfo(String groupID) {
        mGroupID = groupID;
    }

    public String getGroupID() {
        return mGroupID;
    }
}
