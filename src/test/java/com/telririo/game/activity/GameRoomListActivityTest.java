/*
 * Tests the game room list against the stub server. open waits until the RecyclerView inside
 * refreshView holds the first six rooms. The helpers fetch a laid-out card after a second of
 * looper time, read a TextView on it, or tap a category tab in layout_category by index. Tests
 * cover card contents with the newest room first, the empty hint, tab reloads, paging on scroll,
 * joining from a card, and opening the creation page.
 */
package com.telririo.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mn.game.R;
import com.telririo.ServerTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GameRoomListActivityTest extends ServerTestCase {

    private GameRoomListActivity mActivity;
    private RecyclerView mList;

    @Before
    public void open() throws InterruptedException {
        mActivity = Robolectric.buildActivity(GameRoomListActivity.class).setup().get();
        // The RecyclerView is taken as refreshView's first child.
        mList = (RecyclerView) ((ViewGroup) mActivity.findViewById(R.id.refreshView)).getChildAt(0);
        // The adapter can still be null before the list is set up, so it is checked first.
        await(() -> mList.getAdapter() != null && mList.getAdapter().getItemCount() == 6);
    }

    private View card(int position) throws InterruptedException {
        // A second of looper time lets the list bind the row, so its holder is not null.
        pass(1000);
        return mList.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void tapTab(int index) throws InterruptedException {
        // Waiting first lets any earlier load finish before the tap.
        pass(1000);
        ((ViewGroup) mActivity.findViewById(R.id.layout_category)).getChildAt(index).performClick();
    }

    @Test
    public void browseShowsNewestRoomsFirstAndTheEmptyHintOnAnEmptyCategory() throws Exception {
        assertEquals("游戏房间", mActivity.getTitle().toString());
        View newest = card(0);
        assertEquals("象棋约战", text(newest, R.id.tv_room_name));
        assertEquals("中国象棋", text(newest, R.id.tv_game_name));
        assertEquals("棋圣", text(newest, R.id.tv_owner_name));
        assertEquals("2/2", text(newest, R.id.tv_player_count));
        assertEquals("等待一", text(newest, R.id.tv_status));
        assertEquals("游戏一", text(card(1), R.id.tv_status));
        assertEquals(View.GONE, mActivity.findViewById(R.id.tv_empty).getVisibility());

        // Tab 3 has no rooms on the stub server, so the list empties and tv_empty shows.
        tapTab(3);
        await(() -> mList.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void aTabReloadsWithItsIdAndTheSelectedTabDoesNot() throws Exception {
        tapTab(1);
        await(() -> mList.getAdapter().getItemCount() == 4);
        assertEquals("中国象棋", text(card(0), R.id.tv_game_name));
        assertEquals("斗地主", text(card(1), R.id.tv_game_name));

        // This adds a room on the server. Tapping the tab that is already selected must not
        // reload, so the list keeps its 4 items.
        ask("createGameRoom?gameId=1&roomName=new");
        tapTab(1);
        pass(1000);
        assertEquals(4, mList.getAdapter().getItemCount());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        pass(1000);
        // Scrolling to the end loads page 2, giving 6 + 2 = 8 rooms. The second scroll gets
        // nothing more, so the count stays at 8.
        mList.scrollBy(0, 10000);
        await(() -> mList.getAdapter().getItemCount() == 8);
        mList.scrollBy(0, 10000);
        pass(1000);
        assertEquals(8, mList.getAdapter().getItemCount());
    }

    @Test
    public void aCardJoinsAndOpensTheRoomAndAFullRoomLeavesTheUserOnTheList() throws Exception {
        card(0).performClick(); // 象棋约战, 2/2
        pass(1000);
        // A full room, 2 of 2, starts no activity.
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        card(2).performClick(); // 画画摸鱼, 1/8
        await(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(GameRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1006", intent.getStringExtra("room_id"));
        assertEquals(3L, intent.getLongExtra("game_id", 0));
        assertEquals("画画摸鱼", intent.getStringExtra("room_name"));
        assertEquals(Boolean.FALSE, intent.getExtras().get("is_owner"));
        // The server now counts 2 players in room 1006, up from the 1 on its card.
        assertEquals(2, ask("joinGameRoom?roomId=1006").getJSONArray("info").getJSONObject(0).getIntValue("playerCount"));
    }

    @Test
    public void createOpensTheCreationPage() throws Exception {
        pass(1000);
        mActivity.findViewById(R.id.btn_create).performClick();
        assertEquals(CreateGameRoomActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
