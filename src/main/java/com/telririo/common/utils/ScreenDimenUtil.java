/*
 * Gives the display's current width in pixels from the system resources, so it needs no Context;
 * one shared instance serves all callers.
 */
package com.telririo.common.utils;

import android.content.res.Resources;

public class ScreenDimenUtil {

    private static final ScreenDimenUtil sInstance = new ScreenDimenUtil();

    public static ScreenDimenUtil getInstance() {
        return sInstance;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
