/*
 * Lets the user pick one of two room permission options, "all" (index 0) or "only invite" (index
 * 1), shown as two selectable text views with a checkmark beside the chosen one. setCurPermission
 * sets the starting choice, and each throttled click on an option moves the selection. Every
 * change stores the index in the save button's tag, which the caller's save listener reads to
 * learn the choice. Only the close button dismisses it, and show and dismiss log and swallow
 * exceptions.
 */
package com.biz.roomlogic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.biz.roomlogic.R;
import com.biz.skinlib.SkinKit;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class ChangeRoomPermissionDialog extends Dialog {
    private ImageView closeBtn;
    private TextView saveBtn;
    private TextView permissionAll, permissionOnly;
    private String curRoomId;
    private Drawable drawable_2;

    public ChangeRoomPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
        initAction();
    }

    public ChangeRoomPermissionDialog(@NonNull Context context) {
        this(context, R.style.my_dialog);
    }

    private void initAction() {
    }

    private void initView() {
        setContentView(R.layout.dialog_change_room_permission);
        getWindow().setWindowAnimations(R.style.popup_animation);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = UIUtils.getScreenWidth() - UIUtils.getPixels(60);
        getWindow().setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        closeBtn = findViewById(R.id.close_btn);
        permissionAll = findViewById(R.id.all);
        permissionOnly = findViewById(R.id.only_invite);
        saveBtn = findViewById(R.id.save);

        //设置权限旁的打钩按钮
        drawable_2 = getContext().getResources().getDrawable(R.drawable.room_icon_permission_select);
        // setCompoundDrawables draws using the drawable's existing bounds, so they are set to its
        // minimum size here or the checkmark would not appear.
        drawable_2.setBounds(0, 0, drawable_2.getMinimumWidth(), drawable_2.getMinimumHeight());
        // Neither option shows a checkmark until setCurPermission or a click picks one.
        permissionAll.setCompoundDrawables(null, null, null, null);
        permissionOnly.setCompoundDrawables(null, null, null, null);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidNormal()) {
                    return;
                }
                dismiss();
            }
        });

        permissionAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidNormal()) {
                    return;
                }
                handlePermissionBtn(0);
            }
        });
        permissionOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidNormal()) {
                    return;
                }
                handlePermissionBtn(1);
            }
        });

        // Save is always enabled, even before any choice is made; until handlePermissionBtn first
        // runs, its tag is null.
        saveBtn.setEnabled(true);
    }

    /**
     * Mirrored into saveBtn's tag as an Integer by handlePermissionBtn.
     */
    private int curIndex = 0;//0-所有人   1-仅邀请

    /**
     * roomPermission must be null, empty or numeric text; anything else makes Integer.parseInt
     * throw NumberFormatException to the caller.
     */
    public void setCurPermission(String roomPermission) {
        // A missing value is "all", as the room info screen shows it. Any number other than 0,
        // such as "2", selects invite-only.
        handlePermissionBtn(TextUtils.isEmpty(roomPermission) ? 0 : Integer.parseInt(roomPermission));
    }

    /**
     * @param status 0-所有人   1-邀请
     */
    private void handlePermissionBtn(int status) {
        // Any status other than 0, negative ones included, collapses to index 1, e.g. 2 gives 1.
        curIndex = status == 0 ? 0 : 1;
        if (status == 0) {
            permissionAll.setSelected(true);
            permissionOnly.setSelected(false);
            // When SkinKit reports isAr the checkmark goes to the left of the text, otherwise to
            // the right; the other option's drawable is cleared so only one checkmark shows.
            if(SkinKit.getInstance().isAr()) {
                permissionAll.setCompoundDrawables(drawable_2, null, null, null);
            } else {
                permissionAll.setCompoundDrawables(null, null, drawable_2, null);
            }
            permissionOnly.setCompoundDrawables(null, null, null, null);
        } else {
            permissionAll.setSelected(false);
            permissionOnly.setSelected(true);
            if(SkinKit.getInstance().isAr()) {
                permissionOnly.setCompoundDrawables(drawable_2,null,null,null);
            } else {
                permissionOnly.setCompoundDrawables(null, null, drawable_2, null);
            }
            permissionAll.setCompoundDrawables(null, null, null, null);
        }
        // After any call here the tag holds an Integer 0 or 1, the value the save listener reads.
        saveBtn.setTag(curIndex);
    }

    public void setRoomId(String roomId) {
        curRoomId = roomId;
    }

    public void setSaveListener(View.OnClickListener listener) {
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
