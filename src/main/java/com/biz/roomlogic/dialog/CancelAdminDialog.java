/*
 * Shows a centred confirmation dialog whose text names a user through setUserName, and runs a
 * caller-supplied listener when confirm is pressed. Both buttons are throttled by
 * ClickValidUtil.clickValidNormal. Confirm also requires a network connection; without one it
 * shows an error toast and stays open. show and dismiss log and swallow any exception instead of
 * throwing.
 */
package com.biz.roomlogic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.biz.language.LanguageController;
import com.biz.roomlogic.R;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.NetUtils;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.toast.ToastUtils;

public class CancelAdminDialog extends Dialog {
    private TextView content;
    private TextView cancelBtn;
    private TextView confirmBtn;
    private View.OnClickListener confirmListener;

    public CancelAdminDialog(@NonNull Context context) {
        this(context, R.style.my_dialog);
    }

    public CancelAdminDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
        initAction();
    }

    private void initAction() {

    }

    private void initView() {
        setContentView(R.layout.dialog_cancel_admin);
        getWindow().setWindowAnimations(R.style.popup_animation);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is the screen width less UIUtils.getPixels(60); with centre gravity that margin is
        // split between both sides.
        params.width = UIUtils.getScreenWidth() - UIUtils.getPixels(60);
        getWindow().setAttributes(params);
        // The back key closes the dialog, but taps outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        cancelBtn = findViewById(R.id.cancel);
        confirmBtn = findViewById(R.id.confirm);
        content = findViewById(R.id.content);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Without network the listener is not called and the dialog stays open so the user
                // can try again.
                if (!NetUtils.isNetworkAvailable()) {
                    ToastUtils.show(LanguageController.getInstance().getString("net_error", R.string.net_error));
                    return;
                }
                // The listener runs before dismiss, so the dialog is still showing while it runs;
                // with no listener set, confirm just closes the dialog.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void setUserName(String name) {
        // The name fills the format placeholder in the localized tip string fetched through
        // LanguageController.
        content.setText(String.format(LanguageController.getInstance().getString(R.string.tips_dialog_remove_manager), name));
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
