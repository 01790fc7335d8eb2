/*
 * A dialog that cannot be cancelled and is nearly full width. Its setting button opens the
 * permission manager through JumpSettingUtil, closes the dialog and then calls an optional
 * listener supplied by the caller. The constructor inflates the layout and binds the views before
 * wiring the buttons, so the setters can be called right after construction. show and dismiss log
 * any exception instead of throwing it.
 */
package com.biz.roomlogic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.biz.roomlogic.R;
import com.biz.utils.JumpSettingUtil;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;

public class CommonPerDialog extends Dialog {
    protected TextView title;
    protected TextView hint;
    protected TextView cancelButton;
    protected TextView settingButton;

    /**
     * Optional extra callback that runs after the permission screen has been opened and the dialog
     * dismissed; null means no extra action.
     */
    private View.OnClickListener settingListener;


    public CommonPerDialog(@NonNull Context context) {
        this(context, R.style.my_dialog);
    }

    public CommonPerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
        // initAction must follow initView because it attaches listeners to the buttons that
        // initView looks up.
        initAction();
    }

    private void initView() {
        setContentView(R.layout.chat_dialog_common_per);
        getWindow().setWindowAnimations(R.style.popup_animation);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is the screen width minus 60.0F converted by UIUtils.getPixels; e.g. a 1080-pixel
        // screen where that converts to 180 pixels gives a 900-pixel dialog.
        params.width = UIUtils.getScreenWidth() - UIUtils.getPixels(60.0F);
        getWindow().setAttributes(params);

        // The back key and outside taps cannot close it, so closing is left to the button
        // listeners.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        title = findViewById(R.id.title);
        hint = findViewById(R.id.hint);
        cancelButton = findViewById(R.id.cancel_button);
        settingButton = findViewById(R.id.setting_button);
    }

    private void initAction() {
        cancelButton.setOnClickListener(v -> dismiss());
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: the permission screen opens first, then the dialog closes, and
                // the caller's listener runs last, after the dialog is gone.
                JumpSettingUtil.gotoPermissionManager(getContext());
                dismiss();

                if (null != settingListener) {
                    settingListener.onClick(view);
                }
            }
        });
    }

    @Override
    public void show() {
        try {
            // Any exception from the platform show is logged and swallowed, so the caller never
            // sees a failure.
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

    public void setSettingListener(View.OnClickListener settingListener) {
        this.settingListener = settingListener;
    }

    public void setContent(String content) {
        hint.setText(content);
    }

    /**
     * Replaces the default dismiss handler set in initAction, so the supplied listener must
     * dismiss the dialog itself if it should close.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        cancelButton.setOnClickListener(cancelListener);
    }
}
