/*
 * Everything goes through the HTTP relay's own protocol, unlike the SDK, which connects to
 * Tencent's cloud, so sdkAppID plays no part and the userSig is only handed to the relay to accept
 * or refuse.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Tencent IM's V2TIMManager (the SDK is served only with native libraries that a JVM
 * host can't load). Instead of Tencent's cloud it talks to the IM relay of the backend stand-in
 * (stubs/server ImArea): the address is the system property "imsdk.server" (default
 * http://127.0.0.1:8090). Login, group join/quit and sends are HTTP calls, made one at a time in
 * call order as the SDK's own thread makes them (an earlier login's answer never comes after a
 * later login's); after login a daemon thread long-polls the user's channel and hands each message
 * to the advanced message listeners.
 * Callbacks come on the main thread, as the SDK's do. Only the members the app calls.
 */
public class V2TIMManager {

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager();
    private static final ExecutorService CALLS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "imsdk-call");
        thread.setDaemon(true);
        return thread;
    });

    final Handler main = new Handler(Looper.getMainLooper());
    private volatile String loginUser;
    private volatile Thread poller;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGES;
    }

    /**
     * This always returns true and ignores its arguments, unlike the SDK, which can report a
     * failed initialization by returning false.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        return true;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        call("/im/login", callback, "userID", userID, "userSig", userSig).thenOk(data -> {
            loginUser = userID;
            startPolling(userID);
        });
    }

    public void logout(V2TIMCallback callback) {
        String user = loginUser;
        loginUser = null;
        poller = null;
        call("/im/logout", callback, "userID", user);
    }

    /**
     * The message argument is never sent to the relay, unlike the SDK, where it goes with the
     * request to join.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        call("/im/join", callback, "userID", loginUser, "groupID", groupID);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        call("/im/quit", callback, "userID", loginUser, "groupID", groupID);
    }

    /** One relay call on the call thread, after the calls made before it; the callback (and then) on the main thread. */
    Pending call(String path, Object callback, String... fields) {
        Pending pending = new Pending();
        CALLS.execute(() -> {
            int code;
            String desc;
            JSONObject data = null;
            try {
                JSONObject answer = new JSONObject(post(path, fields));
                code = answer.optInt("ec");
                desc = answer.optString("em");
                data = answer.optJSONObject("data");
            } catch (Exception e) {
                code = 6012;
                desc = String.valueOf(e);
            }
            int ec = code;
            String em = desc;
            JSONObject result = data;
            main.post(() -> {
                if (ec == 0 && pending.then != null) {
                    pending.then.accept(result);
                }
                if (callback instanceof V2TIMCallback) {
                    if (ec == 0) ((V2TIMCallback) callback).onSuccess();
                    else ((V2TIMCallback) callback).onError(ec, em);
                } else if (callback instanceof V2TIMValueCallback) {
                    @SuppressWarnings("unchecked")
                    V2TIMValueCallback<Object> value = (V2TIMValueCallback<Object>) callback;
                    if (ec == 0) value.onSuccess(pending.value);
                    else value.onError(ec, em);
                }
            });
        });
        return pending;
    }

    static final class Pending {
        java.util.function.Consumer<JSONObject> then;
        Object value;

        void thenOk(java.util.function.Consumer<JSONObject> then) {
            this.then = then;
        }
    }

    private void startPolling(String userID) {
        Thread thread = new Thread(() -> {
            int since = 0;
            while (poller == Thread.currentThread()) {
                try {
                    JSONObject answer = new JSONObject(get("/push/poll?wait=2000&channel="
                            + URLEncoder.encode("im:" + userID, "UTF-8") + "&since=" + since));
                    JSONObject data = answer.getJSONObject("data");
                    since = data.getInt("next");
                    JSONArray messages = data.getJSONArray("messages");
                    for (int i = 0; i < messages.length(); i++) {
                        V2TIMMessage message = received(messages.getJSONObject(i));
                        main.post(() -> MESSAGES.deliver(message));
                    }
                } catch (Exception e) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        }, "imsdk-poll");
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    private static V2TIMMessage received(JSONObject json) {
        V2TIMMessage message = new V2TIMMessage(Base64.getDecoder().decode(json.optString("data")));
        message.sender = json.optString("sender");
        message.groupID = json.isNull("groupID") ? null : json.optString("groupID");
        message.userID = message.groupID == null ? message.sender : null;
        message.nickName = json.optString("nickName");
        message.faceUrl = json.optString("faceUrl");
        return message;
    }

    static String server() {
        return System.getProperty("imsdk.server", "http://127.0.0.1:8090");
    }

    static String post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] == null) continue;
            if (form.length() > 0) form.append('&');
            form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private static String get(String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server() + pathAndQuery).openConnection();
        connection.setReadTimeout(10000);
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
