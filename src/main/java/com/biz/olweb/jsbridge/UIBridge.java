/*
 * Handles calls that web page scripts make under the "ui" namespace, each of which passes a
 * JSONObject of parameters. Some methods parse those parameters into SetUIParams or SetUIBtnParams
 * and hand them to the OLUICallback set through setUiCallback. Others act on the OLWebView given
 * to the constructor and its activity, or send broadcasts and global events through OLKit. The two
 * fields are the only shared state, and the callback must be set before setUI, setUIBtn and
 * setUIMenu are called or their results are dropped.
 */
package com.biz.olweb.jsbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.biz.gotorouter.GotoApp;
import com.biz.olweb.OLKit;
import com.biz.olweb.annotation.OLJsBridge;
import com.biz.olweb.annotation.OLSubscribe;
import com.biz.olweb.entity.OLMenu;
import com.biz.olweb.entity.SetUIBtnParams;
import com.biz.olweb.entity.SetUIParams;
import com.biz.olweb.event.GlobalEventAdapter;
import com.biz.olweb.listener.OLUICallback;
import com.biz.olweb.utils.BroadcastHelper;
import com.biz.olweb.utils.OLHelper;
import com.biz.olweb.widget.OLWebView;
import com.biz.utils.StatusBarUtil;
import com.biz.utils.toast.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@OLSubscribe(nameSpace = "ui")
public class UIBridge {
    /**
     * Methods that touch the web view check it for null first, and then do nothing or return null.
     */
    private OLWebView OLWebView;

    /**
     * Stays null until setUiCallback runs; while it is null, the setUI, setUIBtn and setUIMenu
     * calls build their params and discard them.
     */
    private OLUICallback uiCallback;

    public UIBridge(OLWebView OLWebView) {
        this.OLWebView = OLWebView;
    }

    public void setUiCallback(OLUICallback callback) {
        this.uiCallback = callback;
    }

    @OLJsBridge(threadMode = 1)
    public void setUI(JSONObject params) {
        SetUIParams uiParams = new SetUIParams();
        if (params.optJSONObject("nav") != null) {
            JSONObject navObj = params.optJSONObject("nav");
            // A "nav" object without "mode" sets the mode to -1, and a missing color key sets an
            // empty string from optString.
            uiParams.setModel(navObj.optInt("mode", -1));
            uiParams.setNavTitleColor(navObj.optString("color"));//nav，按钮和标题文字颜色
            uiParams.setNavBackgroundColor(navObj.optString("background"));//导航条颜色
        }
        if (params.optJSONObject("uiBtn") != null) {
            JSONObject uiBtn = params.optJSONObject("uiBtn");
            uiParams.setRightBtnTextColor(uiBtn.optString("color"));
        }
        if (params.optJSONObject("backBtn") != null) {
            JSONObject uiBtn = params.optJSONObject("backBtn");
            uiParams.setBackBtnIconColor(uiBtn.optString("color"));
        }
        // The flat "_ui_bg" and "_ui_mode" keys are read after the nested objects, so they
        // override them; for example {"nav":{"background":"#fff"},"_ui_bg":"#000"} ends with the
        // background "#000".
        if (params.has("_ui_bg")) {
            uiParams.setNavBackgroundColor(params.optString("_ui_bg"));//导航条颜色
        }
        if (params.has("_ui_mode")) {
            // With no default, a "_ui_mode" value that is not numeric becomes 0.
            uiParams.setModel(params.optInt("_ui_mode"));
        }
        if (uiCallback != null) {
            uiCallback.uiSetUI(uiParams);
        }
    }

    @OLJsBridge(threadMode = 1)
    public void setUIBtn(JSONObject params) {
        SetUIBtnParams uiParams = new SetUIBtnParams();
        String cbk = OLHelper.getJsCallback(params);
        // The button is cleared when params are null, have no "title", or carry no JS callback
        // name; otherwise the title and callback are stored together.
        if (params == null || !params.has("title") || TextUtils.isEmpty(cbk)) {
            uiParams.setClear(true);
        } else {
            uiParams.setTitle(params.optString("title"), cbk);
        }
        if (uiCallback != null) {
            uiCallback.uiSetUIButton(uiParams);
        }
    }

    @OLJsBridge(threadMode = 1)
    public void setUIMenu(JSONObject params) {
        JSONArray menuParams = params.optJSONArray("buttons");
        // A missing or empty "buttons" array returns before the callback is reached, so the
        // current button is left as it is, unlike setUIBtn, which clears it.
        if (menuParams == null || menuParams.length() == 0) {
            return;
        }
        SetUIBtnParams uiParams = new SetUIBtnParams();
        // The title defaults to "..." and the button gets an empty callback string; menu entries
        // are added in array order below.
        uiParams.setTitle(params.optString("title", "..."), "");

        for (int i = 0; i < menuParams.length(); i++) {
            uiParams.addMenu(OLMenu.parseJson(menuParams.optJSONObject(i)));
        }
        if (uiCallback != null) {
            uiCallback.uiSetUIButton(uiParams);
        }
    }

    @OLJsBridge(threadMode = 1)
    public void setBackBtn(JSONObject params) {
        if (OLWebView != null) {
            // Only the callback name taken from params is passed on, and the web view stores it.
            OLWebView.putCallbackString(OLHelper.getJsCallback(params));
        }
    }

    @OLJsBridge(threadMode = 1)
    public void postMessage(JSONObject params) {
        // A non-empty "dst" sends the whole params object as a global event instead of a
        // broadcast; the null default makes a missing key count as empty.
        if (!TextUtils.isEmpty(params.optString("dst", null))) {
            postGlobalMessage(params);
            return;
        }

        Intent intent = new Intent();
        String name = params.optString("name");
        intent.putExtra("type", "bridgeMessage");
        intent.putExtra("target", params.optString("target"));
        intent.putExtra("name", name);
        JSONObject data = params.optJSONObject("data");
        if (data != null) {
            intent.putExtra("data", data.toString());
        }
        if (OLWebView != null) {
            // "origin" is added only when a web view is present.
            intent.putExtra("origin", OLWebView.getOriginURL());
        }
        // A name containing "bn:" anywhere (this is an indexOf check, not a prefix check) becomes
        // the broadcast action itself; every other name goes out on the fixed action and travels
        // only as the "name" extra.
        boolean isCustomBroadcast = !TextUtils.isEmpty(name) && name.indexOf("bn:") >= 0;
        if (isCustomBroadcast) {
            intent.setAction(name);
        } else {
            intent.setAction("com.immomo.momo.mk.post_message");
        }
        BroadcastHelper.sendBroadcast(OLKit.getContext(), intent);
    }

    @OLJsBridge(threadMode = 1)
    public void postGlobalMessage(JSONObject params) {
        GlobalEventAdapter adapter = OLKit.getGlobalEventAdapter();
        // With no global event adapter, the event is dropped without any report.
        if (adapter != null) {
            adapter.sendEvent(params.toString());
        }
    }

    @OLJsBridge(threadMode = 1)
    public void showMessage(JSONObject params) {
        String msg = params.optString("message");
        // An empty or missing "message" shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    @OLJsBridge(threadMode = 1)
    public void openLinkInExternalBrowser(JSONObject params) {
        String url = params.optString("url");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required when an activity is started from a context that is not an Activity,
        // and OLKit.getContext() is used here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            OLKit.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OLJsBridge(threadMode = 1)
    public void reload(JSONObject params) {
        if (OLWebView != null) {
            OLWebView.reload();
        }
    }

    @OLJsBridge(threadMode = 1)
    public String getVisibility(JSONObject params) {
        if (OLWebView == null) {
            return null;
        }
        // VISIBLE maps to status 1 with the text 前台, while INVISIBLE or GONE map to 0 with 后台;
        // status is sent as a string, for example {"status":"1",...}.
        int status = OLWebView.getVisibility() == View.VISIBLE ? 1 : 0;
        JSONObject res = OLHelper.assembleJsonObject(
                new String[]{"status", "message"},
                new Object[]{status + "", status == 1 ? "前台" : "后台"});
        return res.toString();
    }

    @OLJsBridge(threadMode = 1)
    public void showKeyboard(JSONObject params) {
        InputMethodManager imm = (InputMethodManager) OLKit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // This toggles the keyboard, so a call made while the keyboard is already shown hides
            // it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @OLJsBridge(threadMode = 1)
    public void openUrl(JSONObject params) {
        if (OLWebView != null) {
            OLWebView.openUrl(params);
        }
    }

    @OLJsBridge(threadMode = 1)
    public void close(JSONObject params) {
        if (OLWebView == null) {
            return;
        }

        Activity activity = OLWebView.getActivity();
        if (activity == null) {
            return;
        }

        // The type defaults to 1 when params or the key is missing. Type 2 broadcasts the
        // close-all action with a "url" string array and then finishes this activity. Type 3
        // broadcasts this web view's id and leaves this page open. Any other value only finishes
        // the activity.
        int type = params == null ? 1 : params.optInt("type", 1);
        if (type == 2) {
            Intent intent = new Intent("mk.close.close_all_page");
            intent.putExtra("url", OLHelper.getStringArrayFromJsonArray(params.optJSONArray("url")));
            BroadcastHelper.sendBroadcast(activity, intent);
            activity.finish();
        } else if (type == 3) {
            Intent intent = new Intent("mk.close.close_other_page");
            intent.putExtra("webview_id", OLWebView.getWebViewId());
            BroadcastHelper.sendBroadcast(activity, intent);
        } else {
            activity.finish();
        }
    }

    @OLJsBridge(threadMode = 1)
    public void goBack(JSONObject params) {
        if (OLWebView == null) {
            return;
        }
        // A true result from onBack ends the call here; only otherwise does the web history step
        // back, and nothing happens when there is no history.
        if (OLWebView.onBack()) {
            return;
        }
        if (OLWebView.canGoBack()) {
            OLWebView.goBack();
        }
    }

    @OLJsBridge(threadMode = 1)
    public void directGoto(JSONObject params) {
        // A missing "param" passes an empty string to GotoApp.navigate.
        String obj = params.optString("param");
        GotoApp.navigate(obj);
    }

    @OLJsBridge(threadMode = 1)
    public String getStatusBarHeight(JSONObject params) {
        try {
            // The code writes "height" into the caller's own params object and returns it whole,
            // so every other key the page sent is echoed back too.
            params.put("height", StatusBarUtil.getStatusBarHeight(OLKit.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }
}
