/*
 * Second step of the chain: each call creates a new object bound to the stored Context, either a
 * permission request or one of two ways to open settings.
 */
package com.biz.permission;

import android.content.Context;

import com.biz.permission.request.PermissionRequest;
import com.biz.permission.request.PermissionRequestListener;
import com.biz.permission.setting.SettingRequest;
import com.biz.permission.setting.SettingRequestAnimation;

public class Runtime {
    private Context mContext;

    public Runtime(Context context){
        mContext = context;
    }

    /**
     * 权限请求
     */
    public PermissionRequestListener permission(String... permissions){

        // Returned as the listener interface, so callers reach only rationale, onGranted, onDeied
        // and start.
        return new PermissionRequest(mContext,permissions);
    }

    /**
     * setting提示请求
     */
    public SettingRequest setting(){

        return new SettingRequest(mContext);
    }

    public SettingRequestAnimation settingWithAnimation(){
        return new SettingRequestAnimation(mContext);
    }

}
