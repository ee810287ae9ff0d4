/*
 * Opens no page, unlike the kit; the fields keep only the latest call.
 */
package com.tencent.qcloud.tuicore;

import android.os.Bundle;
import android.util.Log;

/**
 * STAND-IN for Tencent's IM UI kit: its chat pages are not rebuilt. startActivity keeps and logs
 * the page name and bundle it was asked to open.
 */
public class TUICore {

    public static String sLastActivityName;
    public static Bundle sLastParam;

    public static void startActivity(String activityName, Bundle param) {
        sLastActivityName = activityName;
        sLastParam = param;
        Log.i("TUICore", "startActivity " + activityName + " " + param);
    }
}
