/*
 * Callback with one success and one failure method.
 */
package com.biz.widget.floatwindow;

public interface PermissionListener {

    void onSuccess();

    void onFail();
}
