/*
 * Base class for the app's Robolectric tests. Before each test a new stub server is started from
 * -Dstub.data when that is set, and its URL becomes the host in CommonAppConfig. The server is
 * stopped after the test, so no test sees another's changes. The helpers let pending answers run
 * on the main looper, or query the server directly to check its state.
 */
package com.telririo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telririo.common.CommonAppConfig;
import com.telririo.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh stub server loaded from its default data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected StubServer mServer;

    @Before
    public void startServer() throws IOException {
        mServer = StubServer.start(System.getProperty("stub.data"));
        CommonAppConfig.getInstance().setHost(mServer.getUrl());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Lets the server's answers in on the main thread until done holds.
     */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. It returns as soon as done holds;
        // otherwise the final assert fails with "timed out".
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Lets time pass on the main thread, and the server's answers in.
     */
    protected static void pass(long millis) throws InterruptedException {
        // The real 200 ms sleep lets request threads finish first. idleFor then moves the paused
        // main looper clock on by millis and runs every post that falls due in that span.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The server's answer to a request, sent as the app sends it.
     */
    protected JSONObject ask(String request) throws IOException {
        // Sends a plain HTTP GET to the server URL plus the request, for example
        // "getGameRoomList?categoryId=3", and parses the UTF-8 body as one JSON object. The query
        // must already be URL-encoded.
        try (InputStream in = new URL(mServer.getUrl() + "/" + request).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
