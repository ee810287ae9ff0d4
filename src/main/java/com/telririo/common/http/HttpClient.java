/*
 * get builds the URL from the configured host, the endpoint name and the query pairs, and queues
 * it on one shared OkHttpClient. OkHttp's thread ends the call in onFailure or onResponse, which
 * reduce every outcome to a parsed JSON object or null, and deliver hands that to the main thread,
 * where null becomes onError and an object becomes onSuccess. cancel finds calls by the name they
 * were tagged with, and deliver drops the answer of any cancelled call.
 */
package com.telririo.common.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telririo.common.CommonAppConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The request code the HttpUtil classes share. A request GETs host/name with its params, is tagged
 * with its name, and the answer {"code":0,"msg":"","info":[{...}]} reaches the callback on the main
 * thread.
 */
public class HttpClient {

    private static final OkHttpClient sClient;
    /**
     * Bound to the main looper so every callback runs on the UI thread, where pages may touch
     * their views.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    static {
        // One request at a time, so the answers arrive in the order the requests were made.
        Dispatcher dispatcher = new Dispatcher();
        // With one slot, later requests wait in the queue, so a slow request holds up every other
        // screen's requests as well.
        dispatcher.setMaxRequests(1);
        sClient = new OkHttpClient.Builder().dispatcher(dispatcher).build();
    }

    /**
     * params are name, value, name, value, ...; callback may be null.
     */
    public static void get(String name, HttpCallback callback, Object... params) {
        // HttpUrl.get throws IllegalArgumentException when the host and name do not form a valid
        // http or https URL, and that throw reaches the caller of get.
        HttpUrl.Builder url = HttpUrl.get(CommonAppConfig.getInstance().getHost() + "/" + name).newBuilder();
        // Reads the params in pairs and ignores an odd last value. Example: ("p", 2, "categoryId",
        // 7) adds ?p=2&categoryId=7; a null value becomes the text "null" through String.valueOf.
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.addQueryParameter(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        // The tag is the endpoint name, so cancel("createGameRoom") reaches every pending
        // createGameRoom call, whichever screen made it.
        Request request = new Request.Builder().url(url.build()).tag(name).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json = null;
                try (ResponseBody body = response.body()) {
                    // A non-2xx status leaves json null, so it is reported as onError like a
                    // network failure; try-with-resources closes the body in every case.
                    if (response.isSuccessful()) {
                        json = JSON.parseObject(body.string());
                    }
                } catch (Exception e) {
                    // Reading or parsing errors also end as null rather than escaping on OkHttp's
                    // thread.
                    json = null;
                }
                deliver(call, callback, json);
            }
        });
    }

    private static void deliver(Call call, HttpCallback callback, JSONObject json) {
        sHandler.post(() -> {
            // The cancel check runs on the main thread when the post runs, so a cancel made in
            // onDestroy before then still drops an answer that had already arrived.
            if (callback == null || call.isCanceled()) {
                return;
            }
            if (json == null) {
                callback.onError();
                return;
            }
            // A missing info array gives an empty array, never null. Each entry is kept as its
            // JSON text, so {"id":3} stays that string for callers to parse into beans;
            // getIntValue gives 0 for a missing code.
            JSONArray array = json.getJSONArray("info");
            String[] info = new String[array == null ? 0 : array.size()];
            for (int i = 0; i < info.length; i++) {
                info[i] = array.getString(i);
            }
            callback.onSuccess(json.getIntValue("code"), json.getString("msg"), info);
        });
    }

    public static void cancel(String tag) {
        // tag must not be null. Both lists are searched because a call is either still waiting for
        // the single slot or already running.
        for (Call call : sClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : sClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
