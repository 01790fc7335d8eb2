/*
 * A clickable text span that, when tapped, sends the room notification center a request to show
 * the user profile for a stored target uid. The uid is given through setTargetUid after
 * construction.
 */
package com.biz.roomlogic.module.view.im;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.biz.roomapi.RoomObserver;
import com.biz.roomlogic.notify.RoomNotificationCenter;
import com.biz.utils.ClickValidUtil;

public class RoomRankChangeNoticeClickSpan extends ClickableSpan {
    private Context context;
    private boolean isUnderline;
    private int colorId;
    private String targetUid;


    public RoomRankChangeNoticeClickSpan(Context context) {
        this.context = context;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }


    @Override
    public void onClick(View widget) {
        // Taps rejected by ClickValidUtil's short debounce are ignored. A null or empty target uid
        // also makes the click do nothing.
        if (!ClickValidUtil.clickValidShort()) {
            return;
        }
        if (TextUtils.isEmpty(targetUid)) {
            return;
        }
        RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_USER_PROFILE(), targetUid);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the underline is turned off; the paint's colour is left as it already is.
        ds.setUnderlineText(false);
    }
}
