/*
 * Lets the user edit a room name in a centred dialog with a live character counter out of 16. Save
 * stays disabled until the text is non-empty and, once trimmed, differs from the name given to
 * setNickName. The caller attaches the save action with setSaveListener and reads the result
 * through getRoomName, which trims, passes the text through RegularUtils.replaceBlank and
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
import com.biz.roomlogic.roominfo.UpdateRoomInfoCallBack;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.RegularUtils;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class ChangeRoomNameDialog extends Dialog {
    private ImageView closeBtn;
    private TextView saveBtn;
    private EditText nameEdit;
    private TextView countTxt;
    private UpdateRoomInfoCallBack callBack;
    private String oldName;
    private String curRoomId;

    public ChangeRoomNameDialog(@NonNull Context context) {
        this(context, R.style.my_dialog);
    }

    public ChangeRoomNameDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
        initAction();
    }

    private void initAction() {
    }

    private void initView() {
        setContentView(R.layout.dialog_change_room_name);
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
        nameEdit = findViewById(R.id.edit_name);
        countTxt = findViewById(R.id.count_txt);
        saveBtn = findViewById(R.id.save);

        nameEdit.setSelected(true);
        countTxt.setText("0/16");
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the raw text, including spaces that getRoomName later trims, e.g. " ab "
                // shows 4/16.
                countTxt.setText(String.format("%1$d/%2$d", nameEdit.getText().length(), 16));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    // Compared after trimming, so with oldName "abc" the text "abc " keeps save
                    // disabled.
                    if (TextUtils.equals(oldName, nameEdit.getText().toString().trim())) {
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

    public void setSaveListener(View.OnClickListener listener) {
        // Replaces any click handler on save; the dialog does not dismiss or throttle on save, so
        // the listener must do both if they are wanted.
        saveBtn.setOnClickListener(listener);
    }

    public void setNickName(String nickname) {
        // oldName is set before setText because setText fires the watcher, which then sees equal
        // text and keeps save disabled.
        oldName = nickname;
        nameEdit.setText(nickname);
        countTxt.setText(String.format("%1$d/%2$d", nameEdit.getText().length(), 16));
    }

    public void setRoomId(String roomId) {
        curRoomId = roomId;
    }

    public String getRoomName() {
        String roomName = nameEdit != null && nameEdit.getText() != null ? nameEdit.getText().toString().trim() : "";
        // Uri.encode percent-encodes the result, e.g. a "/" becomes %2F, so the caller receives
        // encoded text and not the raw input.
        return Uri.encode(RegularUtils.replaceBlank(roomName.trim()));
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
