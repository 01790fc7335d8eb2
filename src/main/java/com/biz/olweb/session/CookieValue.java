/*
 * Holds a cookie's name, expiry and token, converts it to and from a JSON object with the same
 * three keys, and checks whether it is still usable.
 */
package com.biz.olweb.session;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieValue {
    public String name;
    public long expire;
    public String token;
    /**
     * One day in seconds: 24 * 60 * 60 = 86400.
     */
    public final long expiredTime = 24 * 60 * 60;

    public CookieValue() {

    }

    public CookieValue(String name, long expire, String token) {
        this.name = name;
        this.expire = expire;
        this.token = token;
    }

    public boolean isValidate() {
        // expire is compared in epoch seconds, so millis are divided by 1000; with expire 1000 the
        // cookie is valid up to a clock of 999,999 ms. An empty or null token is never valid.
        return !TextUtils.isEmpty(token) && (System.currentTimeMillis() / 1000 < expire);
    }

    public static CookieValue fromJson(JSONObject json) throws JSONException {
        // A null json or a missing token or name key returns null, but a missing expire key makes
        // getLong throw JSONException.
        if (null != json && json.has("token") && json.has("name")) {
            return new CookieValue(json.getString("name"),
                    json.getLong("expire"),
                    json.getString("token"));
        }

        return null;
    }

    public static JSONObject toJson(CookieValue cookieValue) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("name", cookieValue.name);
        json.put("expire", cookieValue.expire);
        json.put("token", cookieValue.token);

        return json;
    }
}
