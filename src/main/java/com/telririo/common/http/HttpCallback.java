/*
 * Receives one HttpClient answer; only onSuccess must be written, since onError does nothing
 * unless overridden. Callers treat code 0 as success.
 */
package com.telririo.common.http;

/**
 * Called on the main thread with the answer's code, msg and info, each info entry one JSON object.
 */
public abstract class HttpCallback {

    public abstract void onSuccess(int code, String msg, String[] info);

    /**
     * The request failed or its answer could not be read.
     */
    public void onError() {
    }
}
