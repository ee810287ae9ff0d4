/*
 * Keeps only code, message and info, fixed at construction.
 */
package com.tencent.imsdk.v2;

/**
 * STAND-IN for Tencent's IM group lookup result.
 */
public class V2TIMGroupInfoResult {

    private final int mResultCode;
    private final String mResultMessage;
    private final V2TIMGroupInfo mGroupInfo;

    V2TIMGroupInfoResult(int resultCode, String resultMessage, V2TIMGroupInfo groupInfo) {
        mResultCode = resultCode;
        mResultMessage = resultMessage;
        mGroupInfo = groupInfo;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getResultMessage() {
        return mResultMessage;
    }

    public V2TIMGroupInfo getGroupInfo() {
        return mGroupInfo;
    }
}
