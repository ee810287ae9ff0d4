/*
 * Tests the room creation screen against the stub server. open waits for five games in rv_games.
 * Each test then picks the game at position 4 and/or types a name, presses create, and checks
 * either the toast or the started GameRoomActivity. roomCount queries the server for category 3's
 * rooms, so it shows whether a room was really created.
 */
package com.telririo.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mn.game.R;
import com.telririo.ServerTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CreateGameRoomActivityTest extends ServerTestCase {

    private CreateGameRoomActivity mActivity;
    private RecyclerView mGames;

    @Before
    public void open() throws InterruptedException {
        mActivity = Robolectric.buildActivity(CreateGameRoomActivity.class).setup().get();
        mGames = mActivity.findViewById(R.id.rv_games);
        await(() -> mGames.getAdapter().getItemCount() == 5);
        // A second of looper time lets the list lay out, so findViewHolderForAdapterPosition(4)
        // returns a holder rather than null.
        pass(1000);
    }

    private int roomCount() throws Exception {
        return ask("getGameRoomList?categoryId=3").getJSONArray("info").size();
    }

    @Test
    public void noGameOrAnEmptyNameIsRefusedAndNothingIsSent() throws Exception {
        ((EditText) mActivity.findViewById(R.id.et_room_name)).setText("狼王之夜");
        // A name is set but no game is chosen, so the press is refused with the choose-a-game
        // toast.
        mActivity.findViewById(R.id.btn_create_room).performClick();
        assertEquals("请选择游戏", ShadowToast.getTextOfLatestToast());

        mGames.findViewHolderForAdapterPosition(4).itemView.performClick();
        ((EditText) mActivity.findViewById(R.id.et_room_name)).setText("  ");
        pass(1000);
        // A name of only spaces is refused the same way as an empty one.
        mActivity.findViewById(R.id.btn_create_room).performClick();
        assertEquals("请输入房间名称", ShadowToast.getTextOfLatestToast());
        pass(1000);
        // Neither refusal reached the server: category 3 still has no rooms.
        assertEquals(0, roomCount());
    }

    @Test
    public void creationOpensTheNewRoomAsOwner() throws Exception {
        mGames.findViewHolderForAdapterPosition(4).itemView.performClick();
        ((EditText) mActivity.findViewById(R.id.et_room_name)).setText("狼王之夜");
        mActivity.findViewById(R.id.btn_create_room).performClick();
        await(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(GameRoomActivity.class.getName(), intent.getComponent().getClassName());
        // The stub server gives the new room id 1009; game id 5 comes from the item at position 4.
        assertEquals("1009", intent.getStringExtra("room_id"));
        assertEquals(5L, intent.getLongExtra("game_id", 0));
        assertEquals("狼王之夜", intent.getStringExtra("room_name"));
        assertTrue(intent.getBooleanExtra("is_owner", false));
        assertTrue(mActivity.isFinishing());
        // The new room is listed under category 3, which is also the server's proof that creation
        // went through.
        assertEquals(1, roomCount());
    }
}
