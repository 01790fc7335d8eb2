/*
 * A centred confirm dialog that cannot be cancelled, with content text, a confirm button whose
 * listener and tag the caller supplies, and a cancel button that dismisses by default. The layout
 * is inflated and the views bound in the constructor, so text, listener, size, gravity and
 * animation setters may be called before show. Each size or gravity setter reads the window
 * attributes, changes one field and writes them back, so earlier changes to the other fields are
 * kept.
 */
package com.biz.roomlogic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.biz.roomlogic.R;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.UIUtils;

public class RoomNormalDialog extends Dialog {
    protected TextView title;
    protected TextView content;
    protected TextView confirm;
    protected TextView cancel;
    private String type;

    public RoomNormalDialog(@NonNull Context context) {
        this(context, R.style.my_dialog);
    }

    public RoomNormalDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
        initAction();
    }

    private void initView() {
        setContentView(R.layout.room_normal_dialog);

        content = (TextView) findViewById(R.id.content);
        confirm = (TextView) findViewById(R.id.acceptBtn);
        cancel = (TextView) findViewById(R.id.cancelBtn);

        // The window animation comes from the same style as the theme; setAnim can replace it
        // later.
        getWindow().setWindowAnimations(R.style.my_dialog);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Screen width minus 60.0F converted by UIUtils.getPixels, the same margin CommonPerDialog
        // uses.
        params.width = UIUtils.getScreenWidth() - UIUtils.getPixels(60.0F);
        getWindow().setAttributes(params);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initAction() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The short click-validity check drops rapid repeat taps so dismiss runs once.
                if (!ClickValidUtil.clickValidShort()) {
                    return;
                }

                RoomNormalDialog.this.dismiss();
            }
        });
    }

    /**
     * Accepts pixels or a WindowManager.LayoutParams constant such as MATCH_PARENT, and overrides
     * the margin-based width from initView.
     */
    public void setWidth(int width) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        getWindow().setAttributes(params);
    }

    public void setHeight(int height) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = height;
        getWindow().setAttributes(params);
    }

    public void setGravity(int gravity) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = gravity;
        getWindow().setAttributes(params);
    }

    public void setAnim(int anim) {
        getWindow().setWindowAnimations(anim);
    }

    public void setTitle(String text) {
    }

    public void setTitleVisibility(int visibility) {
        if (title != null) {
            title.setVisibility(visibility);
        }
    }


    /**
     * Stores item as the confirm button's tag, so the confirm listener can read it back with
     * getTag on the clicked view.
     */
    public void setData(Object item) {
        if (confirm != null) {
            confirm.setTag(item);
        }
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    public void setConfirmText(String text) {
        confirm.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    /**
     * Replaces the default listener that dismisses the dialog, along with its repeat-tap guard.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    public void setCancelVisible(int visibility) {
        cancel.setVisibility(visibility);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Puts the drawable at the left of the content text, bounded to w by h dp converted with
     * dp2px; e.g. 20 by 20 at density 2 gives 40 by 40 pixels.
     */
    public void setDrawableLTFBView(int res, float w, float h) {
        Drawable nav_up = ContextCompat.getDrawable(getContext(), res);
        nav_up.setBounds(0, 0, dp2px(w), dp2px(h));
        content.setCompoundDrawables(nav_up, null, null, null);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 1.5 gives 15.0 +
     * 0.5 and returns 15, and 3 dp at 1.5 gives 4.5 + 0.5 and returns 5.
     */
    public int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
