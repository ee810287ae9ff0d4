package com.tencent.imsdk.v2;

/**
 * STAND-IN for Tencent's IM callback.
 */
public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
