/*
 * Holds the Context passed to BizPermission.with() and builds request objects from it. runtime()
 * is the public next step and returns a Runtime bound to the same context.
 */
package com.biz.permission;

import android.content.Context;

import com.biz.permission.request.PermissionRequest;

public class Option {
    private Context mContext;

    private int mOptionType;

    Option(Context context){
        mContext = context;
    }

    private Option(){}

    /**
     * 操作
     */
    public Runtime runtime(){

        return new Runtime(mContext);
    }

    /**
     * 安装
     */
    private PermissionRequest install(){

        return new PermissionRequest(mContext);
    }

    /**
     * 悬浮窗
     */
    private PermissionRequest overlay(){

        return new PermissionRequest(mContext);
    }

}
