/*
 * Adapts AndPermission's Rationale to this module's types. The library calls the RequestExecutor
 * overload, which wraps the library executor in a BizRequestExecutor and passes it to the abstract
 * overload.
 */
package com.biz.permission;

import android.content.Context;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public abstract class BizRationaleInternal implements Rationale<List<String>> {

    @Override
    public  void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // execute and cancel forward unchanged, so the subclass resumes or abandons the library
        // request by calling them on the wrapper.
        showRationale(context, permissions, new BizRequestExecutor() {

            @Override
            public void execute() {
                executor.execute();
            }

            @Override
            public void cancel() {
                executor.cancel();
            }
        });
    }

    public abstract void showRationale(Context context, List<String> permissions, BizRequestExecutor executor);
}
