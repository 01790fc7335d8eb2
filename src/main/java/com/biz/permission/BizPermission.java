/*
 * Static entry point for runtime permission work. with() starts a fluent chain through Option and
 * Runtime, while the static checks pass straight to AndPermission. with() and isAllowRefresh()
 * share one static flag: after with() on API 23 or higher, the next read reports false and then
 * resets the flag.
 */
package com.biz.permission;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.biz.permission.setting.ConvertUtil;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class BizPermission {

    private BizPermission() {

    }

    public interface Callback {
        void back(boolean show);
    }

    /**
     * Private and shared by every caller: within this class only with() clears it and only
     * isAllowRefresh() sets it back.
     */
    private static boolean mAlllowRefresh = true;

    //是否允许刷新
    public static boolean isAllowRefresh() {
        // The value is captured before the flag is restored to true, so two calls after one with()
        // on API 23 return false and then true.
        boolean flag = mAlllowRefresh;
        mAlllowRefresh = true;
        return flag;
    }

    /*
     * 创建实例，并初始化上下文对象
     */
    public static Option with(Context context) {
        // 如果是23的时候默认是不允许的
        if (Build.VERSION.SDK_INT >= 23) {
            mAlllowRefresh = false;
        }
        return new Option(context);
    }

    /**
     * 检查某个权限是否已经被允许。
     *
     * @param context     上下文对象。
     * @param permissions 需要被检查的权限。
     * @return 授权结果。
     */
    public static boolean hasPermission(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    /**
     * 检查某个权限是否已经是彻底被拒绝。
     *
     * @param context     上下文对象。
     * @param permissions 需要被检查的权限。
     * @return 是否被永久拒绝的结果。
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... permissions) {
        return AndPermission.hasAlwaysDeniedPermission(context, permissions);
    }

    /**
     * 拼接权限对应的文字描述
     *
     * @param context     上下文对象。
     * @param permissions 需要被检查的权限。
     */
    public static void showPermssion(Context context, List<String> permissions) {
        StringBuilder builder = new StringBuilder();
        // Each non-empty name appends its label and a comma. A name missing from ConvertUtil's map
        // appends the text "null," because the lookup returns null.
        for (String perm : permissions) {
            if (!TextUtils.isEmpty(perm))
                builder.append(ConvertUtil.convertTxt(perm) + ",");
        }
    }
}
