/*
 * Launches AndPermission's runtime setting screen, passing the caller's request code to start.
 * onComeBack and setting() both return this, so they can be chained before start.
 */
package com.biz.permission.setting;

import android.content.Context;

import com.biz.permission.BizSettingCallBack;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.option.ActivityOption;

public class SettingRequest implements SettingRequestListener {

    private Context mContext;
    private BizSettingCallBack callBack;

    private SettingRequest() {

    }

    public SettingRequest(Context context) {
        this.mContext = context;
    }

    @Override
    public SettingRequestListener onComeBack(BizSettingCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    public void start(int requestCode) {
        ((ActivityOption) AndPermission.with(mContext)).runtime().setting().start(requestCode);
    }

    @Override
    public SettingRequestListener setting() {
        return this;
    }
}
