package com.biz.yuanyue.socket;

import android.content.Intent;

import com.biz.utils.module_log.LogUtils;
import com.biz.yuanyue.kit.AppKit;
import com.biz.yuanyue.socket.domain.SocketResponse;

/**
 * Server pushes that come through the IM: each goes out as the broadcast "com.biz.yuanyue.socket"
 * (extra "message" = the push's JSON), as the push receiver sends them; 30006 (signed in
 * elsewhere) ends the session.
 */
public class SocketMessageManager {

    public static final String ACTION = "com.biz.yuanyue.socket";
    public static final int MID_KICK_OUT = 30006;
    private static final SocketMessageManager INSTANCE = new SocketMessageManager();

    public static SocketMessageManager get() {
        return INSTANCE;
    }

    public void dispatchMessage(SocketResponse response, String json) {
        LogUtils.i("SocketMessageManager", response.mid + " " + json);
        Intent intent = new Intent(ACTION);
        intent.setPackage(AppKit.getContext().getPackageName());
        intent.putExtra("message", json);
        AppKit.getContext().sendBroadcast(intent);
        if (response.mid == MID_KICK_OUT) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                    com.biz.yuanyue.base.AppManager.getInstance().exit(null, false));
        }
    }
}
