/*
 * Each request's path, minus its leading slash, picks a case in answer, and its query string is
 * decoded into parameters that num reads as 0 when missing or not a number. The answer is built
 * under the same lock as joinedGroups, because joins, leaves and creations change the loaded JSON
 * arrays in place, and it is always sent with status 200, errors included. New rooms and groups
 * take the highest id plus one and a createTime one past the latest seen, so they sort first on
 * createTime pages. Pages start at p=1; p missing or 0 gives the first page.
 */
package com.telririo.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * STAND-IN for the app's server, which can't be had here: a small server in memory on a free local
 * port, its data (user, games, rooms, labels, groups) loaded from a JSON file. It answers the
 * requests of GameHttpUtil and ImHttpUtil with {"code":0,"msg":"","info":[...]}, computed from that
 * data. The user of its data is the app's user; the IM stand-in reads the group membership from it.
 */
public class StubServer {

    private static final int ROOM_PAGE_SIZE = 6;
    private static final int GROUP_PAGE_SIZE = 10;
    private static StubServer sCurrent;

    private final HttpServer mHttp;
    private final String mUid;
    private final JSONObject mUser;
    private final JSONArray mGames, mRooms, mLabels, mGroups;
    private long mClock;

    public static StubServer start(String dataFile) throws IOException {
        sCurrent = new StubServer(JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        return sCurrent;
    }

    public static StubServer current() {
        return sCurrent;
    }

    private StubServer(JSONObject data) throws IOException {
        mUser = data.getJSONObject("user");
        mUid = mUser.getString("id");
        mGames = data.getJSONArray("games");
        mRooms = data.getJSONArray("rooms");
        mLabels = data.getJSONArray("labels");
        mGroups = data.getJSONArray("groups");
        for (JSONObject o : items(mRooms, null)) mClock = Math.max(mClock, o.getLongValue("createTime"));
        for (JSONObject o : items(mGroups, null)) mClock = Math.max(mClock, o.getLongValue("createTime"));
        mHttp = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        mHttp.createContext("/", this::handle);
        mHttp.start();
    }

    public String getUrl() {
        return "http://localhost:" + mHttp.getAddress().getPort();
    }

    public void stop() {
        mHttp.stop(0);
    }

    /**
     * The ids of the groups the user is in.
     */
    public synchronized List<String> joinedGroups() {
        List<String> ids = new ArrayList<>();
        for (JSONObject g : items(mGroups, g -> g.getJSONArray("members").contains(mUid))) {
            ids.add(g.getString("groupId"));
        }
        return ids;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        JSONObject answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath().substring(1), q);
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String name, Map<String, String> q) {
        long labelId = num(q.get("labelId"));
        String keyword = q.getOrDefault("keyword", "");
        switch (name) {
            case "getGameRoomList": {
                long categoryId = num(q.get("categoryId"));
                List<JSONObject> rooms = new ArrayList<>();
                for (JSONObject r : items(mRooms, null)) {
                    JSONObject view = roomView(r);
                    if (categoryId == 0 || view.getLongValue("categoryId") == categoryId) rooms.add(view);
                }
                return page(rooms, "createTime", q, ROOM_PAGE_SIZE);
            }
            case "getGameList":
                return ok(items(mGames, null));
            case "joinGameRoom": {
                JSONObject room = find(mRooms, "roomId", q.get("roomId"));
                if (room == null) return fail(1001, "房间不存在");
                JSONArray players = room.getJSONArray("players");
                if (!players.contains(mUid)) {
                    if (players.size() >= roomView(room).getIntValue("maxPlayers")) return fail(1002, "房间已满");
                    players.add(mUid);
                }
                return ok(List.of(roomView(room)));
            }
            case "leaveGameRoom": {
                JSONObject room = find(mRooms, "roomId", q.get("roomId"));
                if (room == null || !room.getJSONArray("players").remove(mUid)) return fail(1003, "不在房间中");
                if (room.getJSONArray("players").isEmpty()) mRooms.remove(room);
                return ok(List.of());
            }
            case "createGameRoom": {
                JSONObject game = find(mGames, "id", q.get("gameId"));
                String roomName = q.getOrDefault("roomName", "").trim();
                if (game == null) return fail(1004, "游戏不存在");
                if (roomName.isEmpty()) return fail(1005, "房间名称不能为空");
                JSONObject room = new JSONObject(true);
                room.put("roomId", nextId(mRooms, "roomId"));
                room.put("gameId", game.getLongValue("id"));
                room.put("roomName", roomName);
                room.put("ownerName", mUser.getString("name"));
                room.put("ownerAvatar", mUser.getString("avatar"));
                room.put("players", new JSONArray(new ArrayList<>(List.of(mUid))));
                room.put("status", 0);
                room.put("createTime", ++mClock);
                mRooms.add(room);
                return ok(List.of(roomView(room)));
            }
            case "getInterestLabels": {
                List<JSONObject> labels = new ArrayList<>();
                for (JSONObject l : items(mLabels, null)) {
                    JSONObject view = new JSONObject(new HashMap<>(l));
                    view.put("groupCount", String.valueOf(items(mGroups, g -> g.getString("labelId").equals(l.getString("id"))).size()));
                    labels.add(view);
                }
                return page(labels, null, q, 20);
            }
            case "getHotGroups":
                return page(groups(g -> labelId == 0 || num(g.getString("labelId")) == labelId), "memberCount", q, GROUP_PAGE_SIZE);
            case "getNewGroups":
                return page(groups(g -> labelId == 0 || num(g.getString("labelId")) == labelId), "createTime", q, GROUP_PAGE_SIZE);
            case "searchGroups":
                return page(groups(g -> (labelId == 0 || num(g.getString("labelId")) == labelId)
                        && g.getString("groupName").contains(keyword)), "createTime", q, GROUP_PAGE_SIZE);
            case "joinGroup": {
                JSONObject group = find(mGroups, "groupId", q.get("groupId"));
                if (group == null) return fail(2001, "群组不存在");
                if (group.getJSONArray("members").contains(mUid)) return fail(2002, "你已在该群组中");
                group.getJSONArray("members").add(mUid);
                return ok(List.of(groupView(group)));
            }
            case "createGroup": {
                String groupName = q.getOrDefault("groupName", "").trim();
                if (groupName.isEmpty()) return fail(2003, "群组名称不能为空");
                JSONObject group = new JSONObject(true);
                group.put("groupId", nextId(mGroups, "groupId"));
                group.put("groupName", groupName);
                group.put("groupIntroduction", q.getOrDefault("introduction", ""));
                group.put("groupAvatar", "");
                group.put("labelId", "0");
                group.put("members", new JSONArray(new ArrayList<>(List.of(mUid))));
                group.put("createTime", ++mClock);
                mGroups.add(group);
                return ok(List.of(groupView(group)));
            }
            default:
                return fail(404, "未知请求 " + name);
        }
    }

    /**
     * A room as the list shows it: its game's name, icon, category and seats, and its player count.
     */
    private JSONObject roomView(JSONObject room) {
        JSONObject view = new JSONObject(new HashMap<>(room));
        JSONObject game = find(mGames, "id", room.getString("gameId"));
        view.put("gameName", game.getString("gameName"));
        view.put("gameIcon", game.getString("iconUrl"));
        view.put("categoryId", game.getLongValue("categoryId"));
        view.put("maxPlayers", game.getIntValue("maxPlayers"));
        view.put("playerCount", room.getJSONArray("players").size());
        return view;
    }

    private List<JSONObject> groups(Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : items(mGroups, filter)) list.add(groupView(g));
        return list;
    }

    private JSONObject groupView(JSONObject group) {
        JSONObject view = new JSONObject(new HashMap<>(group));
        JSONArray members = group.getJSONArray("members");
        view.put("memberCount", String.valueOf(members.size()));
        view.put("isJoined", members.contains(mUid) ? "1" : "0");
        return view;
    }

    /**
     * Page p (from 1) of the list, largest sortKey first when there is one.
     */
    private JSONObject page(List<JSONObject> list, String sortKey, Map<String, String> q, int size) {
        if (sortKey != null) list.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(sortKey)).reversed());
        int from = (int) Math.max(0, (num(q.get("p")) - 1) * size);
        return ok(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private static List<JSONObject> items(JSONArray array, Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject o = array.getJSONObject(i);
            if (filter == null || filter.test(o)) list.add(o);
        }
        return list;
    }

    private static JSONObject find(JSONArray array, String key, String value) {
        List<JSONObject> found = items(array, o -> o.getString(key).equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    private static String nextId(JSONArray array, String key) {
        long max = 0;
        for (JSONObject o : items(array, null)) max = Math.max(max, num(o.getString(key)));
        return String.valueOf(max + 1);
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static JSONObject ok(List<?> info) {
        JSONObject answer = fail(0, "");
        answer.put("info", info);
        return answer;
    }

    private static JSONObject fail(int code, String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("info", new JSONArray());
        return answer;
    }
}
