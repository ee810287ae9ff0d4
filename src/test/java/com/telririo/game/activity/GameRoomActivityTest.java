/*
 * Tests the game room screen. It is opened with the intent GameRoomActivity.forward builds, so the
 * extra keys match. Checks cover the header texts, eight player seats and two system chat lines
 * after entering, and loading the mini game into game_container as a MiniGameEngine. They also
 * cover VoiceEngine's channel and mic, leaving, pause and resume, the toasts of four buttons, the
 * public count updates and GameRoomPlayerAdapter's seat click listener.
 */
package com.telririo.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mn.game.R;
import com.telririo.ServerTestCase;
import com.telririo.game.adapter.GameRoomPlayerAdapter;
import com.telririo.stub.MiniGameEngine;
import com.telririo.stub.VoiceEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class GameRoomActivityTest extends ServerTestCase {

    private ActivityController<GameRoomActivity> mController;
    private GameRoomActivity mActivity;

    /**
     * Opens the room as GameRoomActivity.forward does.
     */
    private void enter(String roomId, long gameId) {
        // A bare activity acts as the caller, so its shadow can catch the intent forward starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GameRoomActivity.forward(from, roomId, gameId, "灵魂画手集合", false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The controller is kept so tests can drive pause, resume, stop and destroy themselves.
        mController = Robolectric.buildActivity(GameRoomActivity.class, intent).setup();
        mActivity = mController.get();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private MiniGameEngine game() {
        ViewGroup container = mActivity.findViewById(R.id.game_container);
        // Once loaded, the game view is the container's first child; null means no game was added,
        // as after a failed load.
        return container.getChildCount() == 0 ? null : (MiniGameEngine) container.getChildAt(0);
    }

    private List<String> chat() throws InterruptedException {
        // pass lets the chat list bind its rows; each row's itemView must be a TextView for the
        // cast below.
        pass(100);
        RecyclerView rvChat = mActivity.findViewById(R.id.rv_chat);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < rvChat.getAdapter().getItemCount(); i++) {
            lines.add(((TextView) rvChat.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return lines;
    }

    @Test
    public void enteringLoadsTheGameSeatsThePlayerAndJoinsTheRoom() throws Exception {
        enter("1003", 3);
        // Two chat lines mean both the game load and the room entry have finished.
        await(() -> ((RecyclerView) mActivity.findViewById(R.id.rv_chat)).getAdapter().getItemCount() == 2);
        assertEquals("灵魂画手集合", text(R.id.tv_room_name));
        assertEquals("房号 1003", text(R.id.tv_room_id));
        assertEquals("👤 1", text(R.id.tv_online_count));
        assertEquals(8, ((RecyclerView) mActivity.findViewById(R.id.rv_players)).getAdapter().getItemCount());
        assertEquals(List.of("系统 游戏加载完成", "系统 进入了房间"), chat());
        assertTrue(game().getText().toString().startsWith("你画我猜"));
        // The player takes seat 0, the first seat.
        assertEquals(0, game().getSeat());
        assertEquals("1003", VoiceEngine.getInstance().getChannel());
        // Entering joins the voice channel named by the room id, with the mic left off.
        assertFalse(VoiceEngine.getInstance().isMicOn());
    }

    @Test
    public void aGameTheServerDoesNotOfferFailsAndSeatsNobody() throws Exception {
        // Game id 0 is not offered by the stub server, so loading fails with a toast and no engine
        // is added.
        enter("1003", 0);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("游戏加载失败: "));
        assertNull(game());
    }

    @Test
    public void theMicButtonSwitchesTheVoiceMic() throws Exception {
        enter("1003", 3);
        View mic = mActivity.findViewById(R.id.btn_mic);
        mic.performClick();
        assertTrue(VoiceEngine.getInstance().isMicOn());
        // Alpha follows the mic state: 1.0 when on, 0.5 when off.
        assertEquals(1.0f, mic.getAlpha(), 0);
        mic.performClick();
        assertFalse(VoiceEngine.getInstance().isMicOn());
        assertEquals(0.5f, mic.getAlpha(), 0);
    }

    @Test
    public void leavingDestroysTheGameAndTellsTheServer() throws Exception {
        enter("1003", 3);
        // Waiting for the seat makes sure the player is in the room before leaving.
        await(() -> game() != null && game().getSeat() == 0);
        MiniGameEngine game = game();
        mActivity.findViewById(R.id.btn_more).performClick();
        assertTrue(mActivity.isFinishing());
        // btn_more only finishes the activity; the asserts below expect the game view detached and
        // the channel cleared once the lifecycle has run through destroy.
        mController.pause().stop().destroy();
        assertNull(game.getParent());
        assertNull(VoiceEngine.getInstance().getChannel());
        pass(100);
        // Room 1003 is the fourth entry, index 3, of category 2; its player count is read after
        // the leave has had 100 ms to reach the server.
        assertEquals("2", ask("getGameRoomList?categoryId=2").getJSONArray("info").getJSONObject(3).getString("playerCount"));
    }

    @Test
    public void pauseAndResumeReachTheGame() throws Exception {
        enter("1003", 3);
        await(() -> game() != null);
        mController.pause();
        assertTrue(game().isPaused());
        mController.resume();
        assertFalse(game().isPaused());
    }

    @Test
    public void unfinishedFeaturesSayTheyAreInDevelopment() {
        enter("1003", 3);
        // Each expected toast sits in a one-item row indexed the same way as ids.
        String[][] buttons = {{"选择游戏功能开发中"}, {"礼物功能开发中"}, {"添加机器人功能开发中"}, {"聊天输入功能开发中"}};
        int[] ids = {R.id.btn_select_game, R.id.btn_gift, R.id.btn_add_robot, R.id.btn_chat_input};
        for (int i = 0; i < ids.length; i++) {
            mActivity.findViewById(ids[i]).performClick();
            assertEquals(buttons[i][0], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void publicUpdatesAndTheSeatClickListenerWork() throws Exception {
        enter("1003", 3);
        mActivity.updateOnlineCount(5);
        mActivity.updateGamePlayerCount(3, 8);
        assertEquals("👤 5", text(R.id.tv_online_count));
        assertEquals("游戏人数: 3/8", text(R.id.tv_game_player_count));

        RecyclerView rvPlayers = mActivity.findViewById(R.id.rv_players);
        GameRoomPlayerAdapter adapter = (GameRoomPlayerAdapter) rvPlayers.getAdapter();
        GameRoomPlayerAdapter.PlayerInfo player = new GameRoomPlayerAdapter.PlayerInfo();
        player.nickname = "阿杰";
        player.isReady = true;
        // An ArrayList gives a mutable list; the empty slot comes first, so the player sits at
        // position 1.
        List<GameRoomPlayerAdapter.PlayerInfo> seats = new ArrayList<>(List.of(GameRoomPlayerAdapter.PlayerInfo.emptySlot(), player));
        // A one-element array lets the lambda write the clicked position.
        int[] clicked = {-1};
        adapter.setOnPlayerClickListener((info, position) -> clicked[0] = position);
        adapter.setData(seats);
        pass(100);
        View seat = rvPlayers.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("已准夀", ((TextView) seat.findViewById(R.id.tv_status)).getText().toString());
        seat.performClick();
        assertEquals(1, clicked[0]);
    }
}
