/*
 * Receives JPush broadcasts, logs their extras, and dispatches on the action string. Custom
 * messages go to dealMessage, which parses the JSON extra and, when its noticeType is 1,
 * broadcasts a socket message and asks AppManager to exit with the message text. A tapped
 * notification starts SystemMessageActivity with the same extras. Rich-push callbacks, connection
 * changes and other actions are only logged. An exception thrown while handling is caught and
 * printed, so it does not leave onReceive.
 */
package com.biz.yuanyue.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.biz.yuanyue.activity.SystemMessageActivity;
import com.biz.yuanyue.base.AppManager;
import com.biz.yuanyue.util.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            Bundle bundle = intent.getExtras();
            // An intent without extras is dropped silently, and not even an unhandled action is
            // logged for it.
            if (bundle != null) {
                LogUtil.i("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

                if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                    dealMessage(bundle, context);
                } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                    LogUtil.i("用户点击打开了通知");

                    //打开自定义的Activity
                    Intent i = new Intent(context, SystemMessageActivity.class);
                    i.putExtras(bundle);
                    // NEW_TASK is needed because a receiver's context is not an Activity.
                    // CLEAR_TOP removes any activities above an existing SystemMessageActivity in
                    // its task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                    LogUtil.i("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
                } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                    // Defaults to false when the connection extra is absent.
                    boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                    LogUtil.i("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
                } else {
                    LogUtil.i("[MyReceiver] Unhandled intent - " + intent.getAction());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads the custom message text, then looks only at the JSON extra, scanning its fields for
     * noticeType. Other fields are ignored, and a parse error is printed without affecting the
     * rest of onReceive.
     */
    private void dealMessage(Bundle bundle,Context context){
        String message = bundle.getString(("cn.jpush.android.MESSAGE"));
        LogUtil.i("接收到推送下来的自定义消息: " + message);
        for(String key : bundle.keySet())
        {
            if (key.equals("cn.jpush.android.EXTRA"))
            {
                String json = bundle.getString("cn.jpush.android.EXTRA");
                // A missing or empty extra skips parsing, so nothing is sent and the app does not
                // exit.
                if(TextUtils.isEmpty(json)) continue;
                try {
                    JSONObject object = new JSONObject(json);
                    Iterator<String> it = object.keys();
                    while(it.hasNext())
                    {
                        String myKey = it.next();
                        if(myKey.equals("noticeType"))
                        {
                            // If noticeType cannot be read as an int, getInt throws, and the catch
                            // below ends the scan.
                            int noticeType = object.getInt("noticeType");
                            if(noticeType==1)
                            {  // noticeType 为 1 时通知 socket 并退出
                                Intent intent2 = new Intent("com.biz.yuanyue.socket");
                                // The broadcast carries a fixed JSON payload on the
                                // "com.biz.yuanyue.socket" action, sent before exit is requested.
                                intent2.putExtra("message","{\"mid\":30006}");
                                context.sendBroadcast(intent2);
                                // The message text passed here is null when the push carried no
                                // MESSAGE extra.
                                AppManager.getInstance().exit(message,true);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra, each prefixed with a newline. For example, NOTIFICATION_ID 5
        // gives "\nkey:cn.jpush.android.NOTIFICATION_ID, value:5".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty JSON extra is logged and adds no line to the output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.i("This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each JSON field gets its own line. For example, {"noticeType":1} gives
                        // "\nkey:cn.jpush.android.EXTRA, value: [noticeType - 1]".
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged, and the loop goes on with the remaining
                    // keys.
                    LogUtil.i("Get message extra JSON error!");
                }

            } else {
                // Other keys use the untyped get, and string concatenation prints a null value as
                // "null".
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
