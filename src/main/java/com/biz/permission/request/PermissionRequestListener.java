package com.biz.permission.request;

import com.biz.permission.BizPermissionCallBack;
import com.biz.permission.BizRationale;

/**
 * Chained builder; configure it, then call start() last.
 */
public interface PermissionRequestListener {

    /**
     * Optional. When set, it is shown before the request continues.
     */
    PermissionRequestListener rationale(BizRationale Rationale);

    /**
     * 实现一个权限被允许的回调方法，请在start()之前调用。
     *
     * @param listener {@link BizPermissionCallBack}。
     * @return 链式风格。
     */
    PermissionRequestListener onGranted(BizPermissionCallBack listener);

    /**
     * 实现一个权限被拒绝的回调方法，请在start()之前调用。
     *
     * @param listener {@link BizPermissionCallBack}。
     * @return 链式风格。
     */
    PermissionRequestListener onDeied(BizPermissionCallBack listener);

    /**
     * 申请权限。
     */
    void start();
}
