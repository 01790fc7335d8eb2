/*
 * A centered confirmation dialog. Cancel, the back key or a touch outside only closes it. Confirm
 * first passes a click check and a network check, then calls the caller's listener and closes. The
 * constructor builds the whole view, so setConfirmListener may be called any time before the user
 * taps confirm. show and dismiss log and swallow any exception from the platform.
 */
package com.biz.roomlogic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.biz.language.LanguageController;
import com.biz.roomlogic.R;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.NetUtils;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.toast.ToastUtils;

public class UnFollowDialog extends Dialog {

    private TextView cancelBtn;

    private TextView confirmBtn;

    private View.OnClickListener confirmListener;

    public UnFollowDialog(Context context) {
        // Uses the module's default dialog style. Pass a theme id to the other constructor to
        // change it.
        this(context, R.style.my_dialog);
    }

    public UnFollowDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
        initAction();
    }

    private void initAction() {
    }

    private void initView() {
        setContentView(R.layout.dialog_unfollow);
        Window window = getWindow();
        window.setWindowAnimations(R.style.popup_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is the screen width minus 60 units converted by UIUtils.getPixels, which
        // leaves a margin on each side. For example, if getPixels(60) gives 180 on a 1080 px
        // screen, the dialog is 900 px wide.
        lp.width = UIUtils.getScreenWidth() - UIUtils.getPixels(60.0F);
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        cancelBtn = findViewById(R.id.cancel);
        confirmBtn = findViewById(R.id.confirm);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ClickValidUtil.clickValidNormal rejects is ignored, and the dialog
                // stays open.
                if (!ClickValidUtil.clickValidNormal()) {
                    return;
                }
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidNormal()) {
                    return;
                }
                // With no network the listener is not called and the dialog stays open. Only a
                // toast is shown.
                if (!NetUtils.isNetworkAvailable()) {
                    ToastUtils.show(LanguageController.getInstance().getString("net_error", R.string.net_error));
                    return;
                }
                // A null listener is allowed, and confirm then just closes the dialog. The
                // listener runs before dismiss, so it still sees the dialog showing.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * 确定
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void show() {
        // Showing can throw if the host window is gone. The exception is logged instead of
        // reaching the caller.
        try {
            super.show();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void dismiss() {
        // Errors from closing, such as a window that is no longer attached, are logged and
        // dropped.
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
