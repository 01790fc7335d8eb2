/*
 * Skin helper for EditText. At inflation it records the entry names of the text and hint string
 * resources, then picks and sets a bundled typeface. applySkin then re-fetches the text and hint
 * through SkinKit.getString and sets the direction from the right-to-left flag. Only values given
 * as string resources are re-fetched, because literal text yields resource id 0 and therefore no
 * name. setText records a new resource but displays nothing until applySkin runs.
 */
package com.biz.skinlib.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.StringRes;

import com.biz.skinlib.R;
import com.biz.skinlib.SkinKit;
import com.biz.utils.TypefaceUtils;

public class SkinCompatEditTextHelper extends BaseSkinCompatHelper {

    private EditText mView;
    private int mResTextId;
    private int mHintId;
    private String mResName;
    private String mHintName;

    public SkinCompatEditTextHelper(EditText mView) {
        this.mView = mView;
    }

    private Typeface typeface;

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        final Context context = mView.getContext();
        // defStyleAttr supplies style defaults; the array is recycled below, after every read.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinCompatEditTextHelper,
                defStyleAttr, 0);
        // The regular face is the default. It is replaced only when textStyle equals exactly bold
        // (1), so bold|italic (3) keeps the regular face.
        typeface = TypefaceUtils.load(mView.getResources().getAssets(), "fonts/gilroy.otf");
        if (a.hasValue(R.styleable.SkinCompatEditTextHelper_android_text)) {
            mResTextId = a.getResourceId(R.styleable.SkinCompatEditTextHelper_android_text, 0);
            if (mResTextId != INVALID_ID) {
                mResName = context.getResources().getResourceEntryName(mResTextId);
            }
        }
        if (a.hasValue(R.styleable.SkinCompatEditTextHelper_android_textStyle)) {
            int style = a.getInt(R.styleable.SkinCompatEditTextHelper_android_textStyle, 0);
            if (style == Typeface.BOLD) {
                typeface = TypefaceUtils.load(mView.getResources().getAssets(), "fonts/gilroy_bold.otf");
            }
        }

        if (a.hasValue(R.styleable.SkinCompatEditTextHelper_android_hint)) {
            mHintId = a.getResourceId(R.styleable.SkinCompatEditTextHelper_android_hint, 0);
            if (mHintId != INVALID_ID) {
                mHintName = context.getResources().getResourceEntryName(mHintId);
            }
        }
        a.recycle();
        // The typeface is applied only when loading produced one.
        if (typeface != null) {
            mView.setTypeface(typeface);
        }
        applySkin();
    }


    /**
     * Only records the resource; the displayed text changes on the next applySkin.
     */
    public void setText(@StringRes int resId) {
        mResTextId = resId;
        if (mResTextId != INVALID_ID) {
            mResName = mView.getResources().getResourceEntryName(mResTextId);
        }
    }

    @Override
    public void applySkin() {

        // The name is the key passed to the LanguageListener; the id serves the resource fallback.
        if (!TextUtils.isEmpty(mResName)) {
            mView.setText(SkinKit.getInstance().getString(mResName, mResTextId));
        }
        if (!TextUtils.isEmpty(mHintName)) {
            mView.setHint(SkinKit.getInstance().getString(mHintName, mHintId));
        }

        // Text and layout direction are reset on each call, overriding any direction set elsewhere
        // on the view.
        if (SkinKit.getInstance().isAr()) {
            mView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            mView.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            mView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mView.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }

}
