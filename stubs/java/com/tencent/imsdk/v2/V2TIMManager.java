/*
 * Status flips at once; the SDK's login also takes user, signature and callback.
 */
package com.tencent.imsdk.v2;

/**
 * STAND-IN for Tencent's IM SDK (no registry here serves it): only the members the app calls. It
 * starts logged in, as the app's IM login lies outside these files; only a test's own call logs out.
 */
public class V2TIMManager {

    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager sInstance = new V2TIMManager();
    private static final V2TIMGroupManager sGroupManager = new V2TIMGroupManager();

    private int mLoginStatus = V2TIM_STATUS_LOGINED;

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMGroupManager getGroupManager() {
        return sGroupManager;
    }

    public int getLoginStatus() {
        return mLoginStatus;
    }

    public void login() {
        mLoginStatus = V2TIM_STATUS_LOGINED;
    }

    public void logout() {
        mLoginStatus = V2TIM_STATUS_LOGOUT;
    }
}
