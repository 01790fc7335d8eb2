/*
 * A modal loading dialog that plays a looping animation from assets while shown. init blocks
 * dismissal by back press or outside touch, centres the window and loads the animation once. show
 * starts playback after the window appears, and dismiss stops it. Exceptions from either call are
 * logged through LogUtils instead of being thrown.
 */
package com.biz.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.biz.utils.module_log.LogUtils;

public class LoadingDialog extends Dialog {
    LottieAnimationView animationView = null;

    public LoadingDialog(Context context) {
        this(context, R.style.my_dialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.common_flipping_loading_diloag);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params != null) {
            params.gravity = Gravity.CENTER;
            getWindow().setAttributes(params);
        }

        // The layout must contain loadingImg; otherwise the setAnimation call below throws.
        animationView = findViewById(R.id.loadingImg);
        animationView.setAnimation("lottie/dialog/data.json");
        animationView.setRepeatCount(LottieDrawable.INFINITE);
    }

    @Override
    public void show() {
        try {
            super.show();
            animationView.playAnimation();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            animationView.cancelAnimation();
        }catch (Exception e){
            LogUtils.e(e);
        }
    }
}
