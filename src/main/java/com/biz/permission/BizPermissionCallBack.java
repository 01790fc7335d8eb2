/*
 * Receives the list of permission names that a PermissionRequest routes to its granted or denied
 * callback.
 */
package com.biz.permission;

import java.util.List;

public interface BizPermissionCallBack {
    void onAction(List<String> data);
}
