/*
 * Methods exposed to JavaScript in a WebView. Through them the page can close the hosting
 * Activity, store a string under the key "js" through ConfigerManagner, and read that string back.
 */
package com.biz.yuanyue.kefu;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JSAndroid {
    private Activity context;
    private ConfigerManagner configerManagner;
    public JSAndroid(Activity context){
        this.context =context;
    }
    @JavascriptInterface
    public void openAndroid(String robotid){
        // The robot id argument is not used; the call only finishes the Activity.
        context.finish();
    }
    @JavascriptInterface
    public void writeData(String data) {
        configerManagner = ConfigerManagner.getInstance(context);
        configerManagner.setString("js", data);
    }
    @JavascriptInterface
    public String giveInformation(String giveInformation){
        configerManagner = ConfigerManagner.getInstance(context);
        String   info= configerManagner.getString("js");
        return info;
    }
}
