/*
 * Tests the interest group screen against the stub server. open waits for 8 label chips in
 * rv_category and 10 groups in rv_group_list. A row is fetched by scrolling to it and letting
 * layout run; join(i) is that row's button, whose text shows whether the user is a member. Tests
 * cover labels, the recommend and latest tabs with their indicator, delayed and immediate search,
 * clearing, paging, joining, opening a chat through TUICore, creating a group in
 * CreateGroupActivity, and back.
 */
package com.telririo.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mn.im.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUICore;
import com.telririo.ServerTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class InterestGroupActivityTest extends ServerTestCase {

    private InterestGroupActivity mActivity;
    private RecyclerView mGroups;
    private RecyclerView mLabels;

    @Before
    public void open() throws InterruptedException {
        mActivity = Robolectric.buildActivity(InterestGroupActivity.class).setup().get();
        mGroups = mActivity.findViewById(R.id.rv_group_list);
        mLabels = mActivity.findViewById(R.id.rv_category);
        // Both counts must hold at once: seven labels plus the trailing all label, and the first
        // page of 10 hot groups.
        await(() -> mLabels.getAdapter().getItemCount() == 8 && mGroups.getAdapter().getItemCount() == 10);
    }

    @After
    public void logIn() {
        // One test logs out of the V2TIMManager instance, so logging in again here keeps later
        // tests starting logged in.
        V2TIMManager.getInstance().login();
    }

    private View row(int position) throws InterruptedException {
        // Scrolling first makes the row at position laid out, so its holder exists.
        mGroups.scrollToPosition(position);
        pass(100);
        return mGroups.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) throws InterruptedException {
        return ((TextView) row(position).findViewById(R.id.tv_name)).getText().toString();
    }

    private TextView join(int position) throws InterruptedException {
        return row(position).findViewById(R.id.tv_join);
    }

    private void tap(int id) throws InterruptedException {
        pass(1000);
        mActivity.findViewById(id).performClick();
    }

    @Test
    public void browseShowsSevenLabelsAllAndTheHotListWithJoinedGroupsMarked() throws Exception {
        pass(100);
        // The label text is the name followed by its group count in parentheses.
        assertEquals("游戏(2)", ((TextView) mLabels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText());
        assertEquals("全部", ((TextView) mLabels.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.tv_name)).getText());
        assertEquals("电影夜", name(0));
        assertEquals("加入", join(0).getText());
        assertEquals("读书打卡", name(5));
        // Groups the user has joined show the enter text instead of join.
        assertEquals("进入", join(5).getText());
        assertEquals("进入", join(6).getText());
    }

    @Test
    public void theTabsMoveTheIndicatorAndReloadAndALabelReloadsTheShownTab() throws Exception {
        tap(R.id.tv_latest);
        // nameOrNull turns a missing holder into null, so await can keep polling while the list
        // reloads.
        await(() -> "深夜食堂".equals(nameOrNull(1)));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mActivity.findViewById(R.id.switch_indicator).getLayoutParams();
        // The latest tab moves the indicator to the end, and recommend moves it back to the start.
        assertEquals(Gravity.END | Gravity.CENTER_VERTICAL, params.gravity);
        assertEquals(0xFF000000, ((TextView) mActivity.findViewById(R.id.tv_latest)).getCurrentTextColor());

        // Picking the first label reloads the tab that is shown, here latest, which then has 2
        // groups.
        mLabels.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> mGroups.getAdapter().getItemCount() == 2);
        assertEquals("桌游玩家", name(0));

        tap(R.id.tv_recommend);
        await(() -> "王者开黑群".equals(nameOrNull(0)));
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, params.gravity);
    }

    private String nameOrNull(int position) {
        try {
            return name(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void typingSearchesAfterTheDelayTheSearchActionAtOnceAndBlankRestoresTheTabs() throws Exception {
        EditText search = mActivity.findViewById(R.id.et_search);
        search.setText("群");
        pass(100);
        // Still 10 after 100 ms: typing alone does not search until the delay has passed.
        assertEquals(10, mGroups.getAdapter().getItemCount());
        pass(300);
        await(() -> mGroups.getAdapter().getItemCount() == 1);
        // While search results are shown, the tab switch is hidden.
        assertEquals(View.GONE, mActivity.findViewById(R.id.switch_container).getVisibility());

        // A blank query brings back the tab list and its switch.
        search.setText("  ");
        await(() -> mGroups.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.switch_container).getVisibility());

        search.setText("读书");
        // The search action searches at once, without waiting for the delay.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> mGroups.getAdapter().getItemCount() == 1);
        assertEquals("读书打卡", name(0));

        tap(R.id.iv_clear);
        await(() -> mGroups.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.switch_container).getVisibility());

        search.setText("群");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> mGroups.getAdapter().getItemCount() == 1);
        // A label tap during a search leaves the search and loads that label's tab, so the switch
        // shows again.
        mLabels.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> mGroups.getAdapter().getItemCount() == 2);
        assertEquals("王者开黑群", name(0));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.switch_container).getVisibility());
    }

    @Test
    public void nearingTheEndAppendsTheNextPage() throws Exception {
        row(9);
        // Bringing row 9, the last of page 1, into view loads page 2 with 2 more groups.
        await(() -> mGroups.getAdapter().getItemCount() == 12);
    }

    @Test
    public void joinMarksTheGroupAndARefusedJoinToastsTheMessage() throws Exception {
        join(0).performClick();
        await(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("进入", join(0).getText());
        // On the server, the join raised the first hot group's member count to 13.
        assertEquals("13", ask("getHotGroups?p=1").getJSONArray("info").getJSONObject(0).getString("memberCount"));

        // Row 1 is expected to be group 106; joining it here first makes the screen's join get
        // refused with the server's message.
        ask("joinGroup?groupId=106");
        join(1).performClick();
        await(() -> "你已在该群组中".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aJoinedGroupOpensTheChatPageAndLoggedOutToastsButStillLists() throws Exception {
        join(5).performClick();
        // TUICore.sLastParam and sLastActivityName hold what the screen last asked TUICore to
        // start.
        await(() -> TUICore.sLastParam != null && "104".equals(TUICore.sLastParam.getString("chatId")));
        Bundle bundle = TUICore.sLastParam;
        assertEquals("TUIGroupChatMinimalistActivity", TUICore.sLastActivityName);
        assertEquals(2, bundle.getInt("chatType"));
        assertEquals("读书打卡", bundle.getString("chatName"));

        V2TIMManager.getInstance().logout();
        join(6).performClick();
        // When logged out, tapping a joined group toasts at once.
        assertEquals("IM未登录，请稍后再试", ShadowToast.getTextOfLatestToast());

        // A newly opened screen still lists its 10 groups while logged out.
        RecyclerView groups = Robolectric.buildActivity(InterestGroupActivity.class).setup().get().findViewById(R.id.rv_group_list);
        await(() -> groups.getAdapter().getItemCount() == 10);
    }

    @Test
    public void createGroupSendsTheNameAndRefusesAnEmptyOne() throws Exception {
        tap(R.id.btn_create_group);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, intent).setup().get();
        create.findViewById(R.id.btn_create).performClick();
        // An empty name is refused with a toast.
        assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.et_group_name)).setText("围棋同好");
        pass(1000);
        create.findViewById(R.id.btn_create).performClick();
        // Success finishes the create screen; await polls until that happens.
        await(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // A search for the new name shows the creator already in the group. The keyword is
        // URL-encoded because ask sends the query as given.
        assertEquals("1", ask("searchGroups?keyword=" + URLEncoder.encode("围棋", "UTF-8")).getJSONArray("info").getJSONObject(0).getString("isJoined"));
    }

    @Test
    public void backCloses() throws Exception {
        tap(R.id.btn_back);
        assertTrue(mActivity.isFinishing());
    }
}
