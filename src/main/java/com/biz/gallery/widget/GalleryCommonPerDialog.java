/*
 * Shows a non-cancellable prompt with a hint text, a cancel button and a button that opens the
 * app's permission settings. Construction inflates the layout, sizes the window and finds the
 * views before wiring the buttons, so setContent and the listener setters work right after
 * construction. show and dismiss log any exception instead of throwing it.
 */
package com.biz.gallery.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.biz.gallery.R;
import com.biz.utils.JumpSettingUtil;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;

public class GalleryCommonPerDialog extends Dialog{

    protected TextView title;
    protected TextView hint;

    protected TextView cancelButton;
    protected TextView settingButton;

    private View.OnClickListener settingListener;

    public GalleryCommonPerDialog(Context context) {
        this(context, R.style.my_dialog);
    }

    public GalleryCommonPerDialog(Context context, int themeResId) {
        super(context, themeResId);
        // initAction attaches listeners to the button fields that initView looks up, so this order
        // must be kept.
        initView();
        initAction();
    }

    private void initView() {
        setContentView(R.layout.gallery_dialog_common_per);
        getWindow().setWindowAnimations(R.style.popup_animation);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();//获取对话框当前的参数值
        // The window width is the screen width less UIUtils.getPixels(60.0F).
        layoutParams.width = UIUtils.getScreenWidth() - UIUtils.getPixels(60.0F);
        getWindow().setAttributes(layoutParams);
        // The back key and outside touches don't close the dialog, leaving the two buttons to
        // close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        title = findViewById(R.id.title);
        hint = findViewById(R.id.hint);
        cancelButton = findViewById(R.id.cancel_button);
        settingButton = findViewById(R.id.setting_button);
    }

    private void initAction() {
        cancelButton.setOnClickListener((v) -> {
            dismiss();
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings, closes the dialog, then runs the optional caller listener
                // with the clicked view.
                JumpSettingUtil.gotoPermissionManager(getContext());
                GalleryCommonPerDialog.this.dismiss();
                if (settingListener != null) {
                    settingListener.onClick(v);
                }
            }
        });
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

    public void setSettingListener(View.OnClickListener listener) {
        this.settingListener = listener;
    }

    public void setContent(String content) {
        this.hint.setText(content);
    }

    /**
     * This replaces the default listener that dismisses, so the given listener must dismiss the
     * dialog itself if it should close.
     */
    public void setCancelListener(View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(listener);
    }
}
