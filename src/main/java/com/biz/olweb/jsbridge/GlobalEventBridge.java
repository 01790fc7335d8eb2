/*
 * Connects a web view's script calls to the global event adapter that OLKit supplies. Adding a
 * listener registers this object with the adapter and stores one script callback per event name.
 * When the adapter delivers an event, onReceiveEvent passes its data to the stored callback
 * through OLHelper. Posting sends either a name/dst/data request or an event_name/options request
 * to the adapter. onDestroy unregisters this object and forgets every callback.
 */
package com.biz.olweb.jsbridge;

import android.text.TextUtils;

import com.biz.olweb.OLKit;
import com.biz.olweb.annotation.OLSubscribe;
import com.biz.olweb.event.GlobalEventAdapter;
import com.biz.olweb.event.GlobalEventSubscriber;
import com.biz.olweb.utils.OLHelper;
import com.biz.olweb.widget.OLWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@OLSubscribe(nameSpace = "globalEvent")
public class GlobalEventBridge implements GlobalEventSubscriber {

    /**
     * Bit flags OR-ed together in options.l_evn; parseDest turns each set bit into a destination
     * name.
     */
    private static final int NATIVE = 1;
    private static final int WEEX = 2;
    private static final int MK = 4;
    private static final int LUA = 8;

    private OLWebView webView;

    private GlobalEventAdapter adapter;

    /**
     * Maps an event name to its script callback; adding the same name again replaces the earlier
     * callback.
     */
    private Map<String, String> map = new HashMap<>();

    public GlobalEventBridge(OLWebView webView) {
        this.webView = webView;
        // The adapter can be null, and then adding listeners and posting events do nothing.
        adapter = OLKit.getGlobalEventAdapter();
    }

    public void addEventListener(JSONObject jsonObject) {
        if (adapter != null) {
            adapter.register(this);
            String eventName = jsonObject.optString("event_name");
            String callback = OLWebView.getJSCallback(jsonObject);
            map.put(eventName, callback);
        }
    }

    public void postEvent(JSONObject jsonObject) {
        if (adapter != null) {
            doPostEvent(jsonObject);
        }
    }

    public void removeEventListener(JSONObject jsonObject) {
        String eventName = jsonObject.optString("event_name");
        // Only drops the callback; this object stays registered with the adapter.
        map.remove(eventName);
    }

    @Override
    public void onReceiveEvent(String eventName, String data) {
        OLHelper.insertCallback(webView, map.get(eventName), data);
    }

    /*
     * event_name  string 事件名称
     * options    string json---选项
     * options => l_evn int 目的群
     * options => event_msg string json---体
     */
    private void doPostEvent(JSONObject jsonObject) {
        // A non-empty name selects the direct form, which takes precedence over event_name and
        // passes dst and data on as given.
        if (!TextUtils.isEmpty(jsonObject.optString("name"))) {
            adapter.sendEvent(jsonObject.optString("name"), jsonObject.optString("dst"), jsonObject.optJSONObject("data"));
        } else if (jsonObject.has("event_name")) {
            String systemName = jsonObject.optString("event_name");
            JSONObject options = jsonObject.optJSONObject("options");
            if (options != null) {
                // For example, l_evn 5 (1|4) gives "native|mk".
                String dst = parseDest(options.optInt("l_evn"));
                JSONObject data = options.optJSONObject("event_msg");
                // Without options or event_msg, the event is dropped silently.
                if (data != null) {
                    adapter.sendEvent(systemName, dst, data);
                }
            }
        }
    }


    public void onDestroy() {
        if (adapter != null) {
            adapter.unregister(this);
        }
        map.clear();
    }

    private String parseDest(int code) {
        List<String> list = new ArrayList<String>();
        if ((code & NATIVE) != 0) {
            list.add("native");
        }

        if ((code & WEEX) != 0) {
            list.add("weex");
        }

        if ((code & MK) != 0) {
            list.add("mk");
        }

        if ((code & LUA) != 0) {
            list.add("lua");
        }

        // Zero, or only bits outside the four flags, yields null.
        if (list.size() > 0) {
            return TextUtils.join("|", list);
        } else {
            return null;
        }
    }
}
