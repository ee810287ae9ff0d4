/*
 * Shows a short toast through the Application stored by CommonAppContext, so it works only after
 * that onCreate has run.
 */
package com.telririo.common.utils;

import android.widget.Toast;

import com.telririo.common.CommonAppContext;

public class ToastUtil {

    public static void show(String s) {
        Toast.makeText(CommonAppContext.sInstance, s, Toast.LENGTH_SHORT).show();
    }
}
