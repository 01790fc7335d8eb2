/*
 * Forces subclasses to implement only the BizRequestExecutor form of showRationale, so they never
 * handle the library executor.
 */
package com.biz.permission;

import android.content.Context;

import java.util.List;

public abstract class BizRationale extends BizRationaleInternal {

    @Override
    public abstract void showRationale(Context context, List<String> data, BizRequestExecutor executor);

}
