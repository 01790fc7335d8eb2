/*
 * Callback with no arguments, stored by SettingRequest.onComeBack.
 */
package com.biz.permission;

public interface BizSettingCallBack {
    void onAction();
}
