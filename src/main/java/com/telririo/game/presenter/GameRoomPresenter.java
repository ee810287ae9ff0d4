/*
 * Holds a room page's game engine and voice session and reports progress through GameRoomCallback.
 * initRoom fetches the game list and starts MiniGameEngine only for the entry whose id matches, so
 * mGame stays null until that answer arrives and join, pause and resume do nothing before then.
 * destroyGame tears down in order: it cancels the pending list request, destroys the engine,
 * leaves the voice channel, then tells the callback.
 */
package com.telririo.game.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.telririo.common.http.HttpCallback;
import com.telririo.game.bean.GameItemBean;
import com.telririo.game.http.GameHttpUtil;
import com.telririo.stub.MiniGameEngine;
import com.telririo.stub.VoiceEngine;

import java.util.Arrays;

/**
 * Runs the room's game in the mini-game engine and the room's voice channel.
 */
public class GameRoomPresenter {

    private GameRoomCallback mCallback;
    private MiniGameEngine mGame;

    public void setCallback(GameRoomCallback callback) {
        mCallback = callback;
    }

    /**
     * Finds the room's game among the games the server offers and loads it into the container.
     */
    public void initRoom(Context context, String roomId, long gameId, ViewGroup container) {
        GameHttpUtil.getGameList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A server error passes its msg to onGameLoadFailed, while a network failure gets
                // a fixed message from onError.
                if (code != 0) {
                    failed(msg);
                    return;
                }
                for (GameItemBean game : JSON.parseArray(Arrays.toString(info), GameItemBean.class)) {
                    // The first game with a matching id wins; if none matches, the failure message
                    // carries the requested gameId.
                    if (game.getId() == gameId) {
                        mGame = new MiniGameEngine(context, container, game.getGameName());
                        if (mCallback != null) mCallback.onGameLoaded();
                        return;
                    }
                }
                failed("没有这个游戏 " + gameId);
            }

            @Override
            public void onError() {
                failed("网络错误");
            }
        });
    }

    private void failed(String error) {
        if (mCallback != null) mCallback.onGameLoadFailed(error);
    }

    /**
     * Joins the room's voice channel with the mic off.
     */
    public void initVoice(String roomId) {
        VoiceEngine.getInstance().joinChannel(roomId);
        VoiceEngine.getInstance().enableMic(false);
    }

    /**
     * Seats the player; -1 takes any free seat.
     */
    public void joinGame(int seat) {
        if (mGame != null) mGame.join(seat);
    }

    public void toggleMic(boolean wasMicOn) {
        // Takes the current state and sets the opposite, so the caller must track whether the mic
        // is on; initVoice starts it off.
        VoiceEngine.getInstance().enableMic(!wasMicOn);
    }

    public void resumeGame() {
        if (mGame != null) mGame.resume();
    }

    public void pauseGame() {
        if (mGame != null) mGame.pause();
    }

    public void destroyGame() {
        // Cancelling first means a list answer still in flight cannot build a new engine after
        // teardown.
        GameHttpUtil.cancel("getGameList");
        if (mGame != null) {
            mGame.destroy();
            // Nulled so later pause, resume or join calls become no-ops instead of reaching a
            // destroyed engine.
            mGame = null;
        }
        VoiceEngine.getInstance().leaveChannel();
        if (mCallback != null) mCallback.onGameDestroyed();
    }

    public interface GameRoomCallback {
        void onGameLoaded();

        void onGameLoadFailed(String error);

        void onGameDestroyed();
    }
}
