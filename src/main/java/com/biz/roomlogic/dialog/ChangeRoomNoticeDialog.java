/*
 * Lets the user edit a room notice in a centred dialog with a live character counter out of 99.
 * Save stays disabled until the text is non-empty and, once trimmed, differs from the text given
 * to setNotice. The caller attaches the save action with setSaveListener and reads the result
 * through getNotice, which trims, passes the text through RegularUtils.replaceBlank and
 * URI-encodes it. Only the close button dismisses it, and show and dismiss log and swallow
 * exceptions.
 */
package com.biz.roomlogic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.biz.roomlogic.R;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.RegularUtils;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class ChangeRoomNoticeDialog extends Dialog {
    private ImageView closeBtn;
    private TextView saveBtn;
    private EditText noticeEdit;
    private TextView countTxt;
    private String oldNotice;
    private String curRoomId;
    
    public ChangeRoomNoticeDialog(@NonNull Context context) {
        this(context, R.style.my_dialog);
    }

    public ChangeRoomNoticeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
        initAction();
    }

    private void initAction() {
    }

    private void initView() {
        setContentView(R.layout.dialog_change_notice);
        getWindow().setWindowAnimations(R.style.popup_animation);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = UIUtils.getScreenWidth() - UIUtils.getPixels(60);
        getWindow().setAttributes(params);
        // Neither the back key nor outside taps close it; the close button is the only built-in
        // way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        closeBtn = findViewById(R.id.close_btn);
        noticeEdit = findViewById(R.id.edit_bio);
        countTxt = findViewById(R.id.count_txt);
        saveBtn = findViewById(R.id.save);

        noticeEdit.setSelected(true);
        countTxt.setText("0/99");
        noticeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the raw text, including spaces that getNotice later trims, e.g. "hi "
                // shows 3/99.
                countTxt.setText(String.format("%1$d/%2$d", noticeEdit.getText().length(), 99));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    // Compared after trimming, so re-entering the old notice with a trailing space
                    // keeps save disabled.
                    if (TextUtils.equals(oldNotice, noticeEdit.getText().toString().trim())) {
                        saveBtn.setEnabled(false);
                    } else {
                        saveBtn.setEnabled(true);
                    }
                } else {
                    saveBtn.setEnabled(false);
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidNormal()) {
                    return;
                }
                dismiss();
            }
        });

        // Starts disabled; only the watcher, after a text change, can enable it.
        saveBtn.setEnabled(false);
    }

    public void setNotice(String nickname) {
        // oldNotice is set before setText because setText fires the watcher, which then sees equal
        // text and keeps save disabled.
        oldNotice = nickname;
        noticeEdit.setText(nickname);
        countTxt.setText(String.format("%1$d/%2$d", noticeEdit.getText().length(), 99));
    }

    public String getNotice() {
        String notice = noticeEdit != null && noticeEdit.getText() != null ? noticeEdit.getText().toString().trim() : "";
        // Uri.encode percent-encodes the result, e.g. "&" becomes %26, so the caller receives
        // encoded text and not the raw input.
        return Uri.encode(RegularUtils.replaceBlank(notice));
    }

    public void setRoomId(String roomId) {
        curRoomId = roomId;
    }

    public void setSaveListener(View.OnClickListener listener) {
        // Replaces any click handler on save; the dialog neither dismisses nor throttles on save,
        // so the listener handles both.
        saveBtn.setOnClickListener(listener);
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
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
