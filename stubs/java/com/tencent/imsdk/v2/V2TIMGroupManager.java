/*
 * Membership is read from StubServer.current(), which must be started; onError is never called,
 * unlike the SDK, which reports failures through it.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.telririo.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for Tencent's IM group manager: the user's groups are those the stub app server has the
 * user in, as the real IM and app servers share them. Answers arrive on the main thread.
 */
public class V2TIMGroupManager {

    private static final int ERR_NOT_MEMBER = 10007;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        List<V2TIMGroupInfo> list = new ArrayList<>();
        for (String id : StubServer.current().joinedGroups()) {
            list.add(new V2TIMGroupInfo(id));
        }
        mHandler.post(() -> callback.onSuccess(list));
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        List<String> joined = StubServer.current().joinedGroups();
        List<V2TIMGroupInfoResult> results = new ArrayList<>();
        for (String id : groupIDList) {
            results.add(joined.contains(id) ? new V2TIMGroupInfoResult(0, "", new V2TIMGroupInfo(id))
                    : new V2TIMGroupInfoResult(ERR_NOT_MEMBER, "not a member of group " + id, null));
        }
        mHandler.post(() -> callback.onSuccess(results));
    }
}
