/*
 * Holds a battery level and a charging flag, and toString turns them into JSON text for callers.
 */
package com.biz.olweb.jsbridge;

import com.biz.utils.module_log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBatteryStatus {
    /**
     * The level stays -1.0 until setLevel is called.
     */
    private float level = -1.0f;
    private boolean isCharging = false;

    @Override
    public String toString() {
        // A NaN or infinite level makes org.json throw JSONException, and the method then returns
        // an empty string; the charging flag is written under "is_plugged".
        JSONObject json = new JSONObject();
        try {
            json.put("level", Float.valueOf(level));
            json.put("is_plugged", isCharging);
            return json.toString();
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return "";
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public void setCharging(boolean charging) {
        isCharging = charging;
    }
}
