/*
 * Alternative settings launch returned by Runtime.settingWithAnimation. start() goes through
 * JumpSettingUtil.gotoPermissionManager with the stored context rather than through AndPermission.
 */
package com.biz.permission.setting;

import android.content.Context;

import com.biz.utils.JumpSettingUtil;

public class SettingRequestAnimation {
    private Context mContext;

    public SettingRequestAnimation(Context context) {
        this.mContext = context;
    }

    public void start() {
        JumpSettingUtil.gotoPermissionManager(mContext);
    }

}
