/*
 * Wraps the game endpoints in HttpClient.get calls: each method passes its own name as endpoint
 * and tag, followed by its arguments as query pairs, and cancel forwards a tag so screens can drop
 * answers by endpoint name.
 */
package com.telririo.game.http;

import com.telririo.common.http.HttpCallback;
import com.telririo.common.http.HttpClient;

/**
 * Game room requests, each tagged with its name.
 */
public class GameHttpUtil {

    public static void getGameRoomList(int p, long categoryId, HttpCallback callback) {
        // Example: getGameRoomList(2, 7, cb) requests host/getGameRoomList?p=2&categoryId=7.
        HttpClient.get("getGameRoomList", callback, "p", p, "categoryId", categoryId);
    }

    public static void joinGameRoom(String roomId, HttpCallback callback) {
        HttpClient.get("joinGameRoom", callback, "roomId", roomId);
    }

    public static void leaveGameRoom(String roomId, HttpCallback callback) {
        HttpClient.get("leaveGameRoom", callback, "roomId", roomId);
    }

    /**
     * The games the server offers.
     */
    public static void getGameList(HttpCallback callback) {
        HttpClient.get("getGameList", callback);
    }

    public static void createGameRoom(long gameId, String roomName, HttpCallback callback) {
        // roomName travels as a query parameter, which HttpUrl.Builder percent-encodes, so spaces
        // and Chinese characters arrive intact.
        HttpClient.get("createGameRoom", callback, "gameId", gameId, "roomName", roomName);
    }

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }
}
