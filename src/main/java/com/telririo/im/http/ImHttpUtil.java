/*
 * Wraps the interest-group server calls as static one-liners over HttpClient.get. Each passes its
 * request name first and then its parameters as alternating key and value pairs. Answers and
 * failures reach the caller only through the given HttpCallback, and no state is kept here.
 */
package com.telririo.im.http;

import com.telririo.common.http.HttpCallback;
import com.telririo.common.http.HttpClient;

/**
 * Interest group requests, each tagged with its name.
 */
public class ImHttpUtil {

    /**
     * p is the page number; the tests ask for page 1 first.
     */
    public static void getInterestLabels(int p, HttpCallback callback) {
        HttpClient.get("getInterestLabels", callback, "p", p);
    }

    public static void getHotGroups(int labelId, int p, HttpCallback callback) {
        HttpClient.get("getHotGroups", callback, "labelId", labelId, "p", p);
    }

    public static void getNewGroups(int labelId, int p, HttpCallback callback) {
        HttpClient.get("getNewGroups", callback, "labelId", labelId, "p", p);
    }

    public static void searchGroups(String keyword, int labelId, int p, HttpCallback callback) {
        HttpClient.get("searchGroups", callback, "keyword", keyword, "labelId", labelId, "p", p);
    }

    public static void joinGroup(String groupId, HttpCallback callback) {
        HttpClient.get("joinGroup", callback, "groupId", groupId);
    }

    public static void createGroup(String groupName, String introduction, HttpCallback callback) {
        HttpClient.get("createGroup", callback, "groupName", groupName, "introduction", introduction);
    }

    /**
     * Takes one of the request names used above, such as "searchGroups", and hands it to
     * HttpClient.cancel.
     */
    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }
}
