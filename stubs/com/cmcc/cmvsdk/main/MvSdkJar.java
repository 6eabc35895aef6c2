/*
 * Stand-in for China Mobile's video SDK (MvSdkJar): the real SDK is not served by any registry
 * reachable here. Each call posts one Message to the given Handler whose obj is JSON object text
 * echoing the call's arguments; there is no catalogue and no order, so lists are empty and
 * playback answers not ordered.
 */
package com.cmcc.cmvsdk.main;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MvSdkJar {

    private static final String TAG = "MvSdkJar";

    private static final int MSG_LOGIN = 10;
    private static final int MSG_AUTH = 20;
    private static final int MSG_LIVING_LIST = 30;
    private static final int MSG_CONTENT_DETAIL = 40;
    private static final int MSG_CONTENT_LIST = 61;
    private static final int MSG_ORDER_LIST = 70;
    private static final int MSG_TRIAL_PLAY_URL = 80;

    private static final int CODE_OK = 0;

    public static int doLogin(Context context, String channelID, String appID, String packageName,
            String key, Handler handler) {
        JSONObject json = new JSONObject();
        put(json, "code", CODE_OK);
        put(json, "msg", "signed in (video SDK stand-in)");
        put(json, "channelID", channelID);
        put(json, "appID", appID);
        put(json, "packageName", packageName);
        send(handler, MSG_LOGIN, json);
        return CODE_OK;
    }

    public static void doAuth(Context context, String rootNodeID, String nodeID, String contentID,
            String liveId, int playerType, String rate, String channelID, String appID,
            String packageName, int getUrl, String key, String tel, String cpparam,
            Handler handler) {
        JSONObject json = notOrdered(nodeID, contentID, liveId, playerType, rate, getUrl);
        put(json, "rootNodeID", rootNodeID);
        send(handler, MSG_AUTH, json);
    }

    public static void getLivingList(Context context, String nodeID, String channelID, String appID,
            String packageName, int pageIdx, String key, Handler handler) {
        JSONObject json = new JSONObject();
        put(json, "nodeID", nodeID);
        put(json, "pageIdx", pageIdx);
        put(json, "list", new JSONArray());
        send(handler, MSG_LIVING_LIST, json);
    }

    public static void getContentDetail(Context context, String nodeID, String contentID,
            String channelID, String appID, String packageName, String key, Handler handler) {
        JSONObject json = new JSONObject();
        put(json, "nodeID", nodeID);
        put(json, "contentID", contentID);
        put(json, "detail", new JSONObject());
        send(handler, MSG_CONTENT_DETAIL, json);
    }

    public static int getContentList(Context context, String nodeID, String channelID, String appID,
            String packageName, int pageIdx, int pageSize, String key, Handler handler) {
        JSONObject json = new JSONObject();
        put(json, "nodeID", nodeID);
        put(json, "pageIdx", pageIdx);
        put(json, "pageSize", pageSize);
        put(json, "list", new JSONArray());
        send(handler, MSG_CONTENT_LIST, json);
        return CODE_OK;
    }

    public static void doSearchOrderList(Context context, String channelID, String appID,
            String packageName, String key, Handler handler) {
        JSONObject json = new JSONObject();
        put(json, "list", new JSONArray());
        send(handler, MSG_ORDER_LIST, json);
    }

    public static void getTrialPlayUrl(Context context, String nodeID, String contentID,
            String liveId, int playerType, String rate, String channelID, String appID,
            String packageName, int getUrl, String key, Handler handler) {
        send(handler, MSG_TRIAL_PLAY_URL, notOrdered(nodeID, contentID, liveId, playerType, rate, getUrl));
    }

    /** A play request's reply: the request echoed, answered not ordered. */
    private static JSONObject notOrdered(String nodeID, String contentID, String liveId,
            int playerType, String rate, int getUrl) {
        JSONObject json = new JSONObject();
        put(json, "nodeID", nodeID);
        put(json, "contentID", contentID);
        put(json, "liveId", liveId);
        put(json, "playerType", playerType);
        put(json, "rate", rate);
        put(json, "getUrl", getUrl);
        put(json, "ordered", false);
        put(json, "msg", "not ordered");
        return json;
    }

    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            Log.w(TAG, "cannot put " + name, e);
        }
    }

    private static void send(Handler handler, int what, JSONObject json) {
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(what, json.toString()));
    }
}
