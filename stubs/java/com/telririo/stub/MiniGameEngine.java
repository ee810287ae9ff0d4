/*
 * Every change redraws the label through show(), and destroy only detaches the view from its
 * parent.
 */
package com.telririo.stub;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * STAND-IN for the mini-game engine (it draws the game and talks to its game server), a host that
 * is not rebuilt here: a plain view naming the game that keeps the player's seat and the paused state.
 */
public class MiniGameEngine extends TextView {

    private final String mGameName;
    private int mSeat = -1;
    private boolean mPaused;

    /**
     * Loads the game into the container.
     */
    public MiniGameEngine(Context context, ViewGroup container, String gameName) {
        super(context);
        mGameName = gameName;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(20);
        show();
        container.addView(this);
    }

    /**
     * A negative seat takes the first free one; this player is the only one the stand-in seats.
     */
    public void join(int seat) {
        mSeat = Math.max(seat, 0);
        show();
    }

    public void pause() {
        mPaused = true;
        show();
    }

    public void resume() {
        mPaused = false;
        show();
    }

    public void destroy() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    public int getSeat() {
        return mSeat;
    }

    public boolean isPaused() {
        return mPaused;
    }

    private void show() {
        setText(mGameName + (mSeat >= 0 ? "\n座位 " + (mSeat + 1) : "") + (mPaused ? "\n已暂停" : ""));
    }
}
