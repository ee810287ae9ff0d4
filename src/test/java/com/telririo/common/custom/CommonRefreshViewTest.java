/*
 * Checks CommonRefreshView's paging against the stub game room list. A DataHelper records every
 * call it receives in mHooks. loadData forwards the real answer but replaces its code with mCode:
 * 1 makes the refresh fail and 0 lets it pass. Stopping the server then makes the last load-more
 * fail. The final hook list and the adapter size pin down which page numbers are requested, and
 * show that an empty page does not advance the page number.
 */
package com.telririo.common.custom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telririo.ServerTestCase;
import com.telririo.common.adapter.RefreshAdapter;
import com.telririo.common.http.HttpCallback;
import com.telririo.game.adapter.GameRoomListAdapter;
import com.telririo.game.bean.GameRoomBean;
import com.telririo.game.http.GameHttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonRefreshViewTest extends ServerTestCase {

    private final List<String> mHooks = new ArrayList<>();
    /**
     * This code is handed to the view in place of the server's. It is read when each answer
     * arrives, so it must be set before the load it governs.
     */
    private int mCode;

    @Test
    public void eachOutcomeReachesItsHookAndAnEmptyPageKeepsThePageNumber() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonRefreshView view = new CommonRefreshView(activity, null);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 300));
        view.setLayoutManager(new LinearLayoutManager(activity));
        GameRoomListAdapter adapter = new GameRoomListAdapter(activity);
        view.setDataHelper(new CommonRefreshView.DataHelper<GameRoomBean>() {
            @Override
            public RefreshAdapter<GameRoomBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                mHooks.add("load " + p);
                GameHttpUtil.getGameRoomList(p, 0, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        callback.onSuccess(mCode, msg, info);
                    }

                    @Override
                    public void onError() {
                        callback.onError();
                    }
                });
            }

            @Override
            public List<GameRoomBean> processData(String[] info) {
                // Arrays.toString joins the info strings as "[a, b]"; fastjson reads that as a
                // JSON array when each element is JSON object text.
                return JSON.parseArray(Arrays.toString(info), GameRoomBean.class);
            }

            @Override
            public void onRefreshSuccess(List<GameRoomBean> list, int listCount) {
                mHooks.add("refreshed " + listCount);
            }

            @Override
            public void onRefreshFailure() {
                mHooks.add("refresh failed");
            }

            @Override
            public void onLoadMoreSuccess(List<GameRoomBean> loadItemList, int loadItemCount) {
                mHooks.add("loaded " + loadItemCount);
            }

            @Override
            public void onLoadMoreFailure() {
                mHooks.add("load more failed");
            }
        });
        // The RecyclerView is taken as the view's first child; scrolling it to the end is what
        // triggers load-more.
        RecyclerView list = (RecyclerView) view.getChildAt(0);

        // With code 1 the first refresh yields "load 1" and then "refresh failed". With code 0 the
        // second refresh yields "load 1" and "refreshed 6".
        mCode = 1;
        view.initData();
        await(() -> mHooks.size() == 2);
        mCode = 0;
        view.initData();
        await(() -> mHooks.size() == 4);
        // Each round scrolls up 50 and then far down to reach the end again, which should add two
        // hooks. Page 2 gives 2 rooms; page 3 is empty and is asked for again each round.
        for (int i = 0; i < 3; i++) {
            int size = mHooks.size() + 2;
            pass(100);
            list.scrollBy(0, -50);
            list.scrollBy(0, 10000);
            await(() -> mHooks.size() == size);
        }
        // With the server gone the request fails, so the fourth load of page 3 ends in
        // onLoadMoreFailure.
        mServer.stop();
        list.scrollBy(0, -50);
        list.scrollBy(0, 10000);
        await(() -> mHooks.size() == 12);
        assertEquals(List.of("load 1", "refresh failed", "load 1", "refreshed 6", "load 2", "loaded 2",
                "load 3", "loaded 0", "load 3", "loaded 0", "load 3", "load more failed"), mHooks);
        // 6 rooms from the refresh plus 2 from page 2; failures and empty pages add nothing.
        assertEquals(8, adapter.getItemCount());
    }
}
