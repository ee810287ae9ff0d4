/*
 * Base for pages: onCreate fixes the setup order so subclasses only give a layout id and main().
 * getIntentParams runs before the layout is set and main() after it, so main() can find views, and
 * canClick gives each page its own tap throttle.
 */
package com.telririo.common.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

/**
 * Base page: reads the intent, sets the layout, then calls main().
 */
public abstract class AbsActivity extends Activity {

    private static final long CLICK_INTERVAL = 500;

    protected Context mContext;
    /**
     * Starting at minus the interval lets the first tap pass even while uptime is still below 500
     * ms.
     */
    private long mLastClickTime = -CLICK_INTERVAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getIntentParams();
        setContentView(getLayoutId());
        // The light-status-bar flag draws the status bar icons dark so they stay visible on the
        // white bar.
        if (isStatusBarWhite()) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        main();
    }

    protected abstract int getLayoutId();

    protected abstract void main();

    protected void getIntentParams() {
    }

    protected boolean isStatusBarWhite() {
        return false;
    }

    /**
     * Drops a tap that comes within CLICK_INTERVAL of the last accepted one.
     */
    protected boolean canClick() {
        long now = SystemClock.uptimeMillis();
        // Example: taps at 1000, 1300 and 1600 ms: 1000 passes, 1300 fails (300 < 500), 1600
        // passes (600 since the last accepted tap). A rejected tap does not move mLastClickTime.
        if (now - mLastClickTime < CLICK_INTERVAL) {
            return false;
        }
        mLastClickTime = now;
        return true;
    }
}
