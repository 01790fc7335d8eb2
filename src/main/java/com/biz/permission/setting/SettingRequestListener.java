/*
 * Fluent contract implemented by SettingRequest: chainable setup calls end in start with a request
 * code.
 */
package com.biz.permission.setting;

import com.biz.permission.BizSettingCallBack;

public interface SettingRequestListener {
    SettingRequestListener setting();

    SettingRequestListener onComeBack(BizSettingCallBack callBack);

    void start(int requesetCode);
}
