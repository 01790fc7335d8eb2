/*
 * Skin helper for TextView. At inflation it records the entry names of the text and hint string
 * resources and picks one of several bundled typefaces from the style attributes. applySkin then
 * re-fetches the text and hint through SkinKit.getString and sets the layout and text direction
 * from the right-to-left flag. Only values given as string resources are re-fetched. setText
 * records a new resource, which is displayed only on the next applySkin.
 */
package com.biz.skinlib.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.biz.skinlib.R;
import com.biz.skinlib.SkinKit;
import com.biz.utils.TypefaceUtils;

public class SkinCompatTextHelper extends BaseSkinCompatHelper {

    private final static String TAG = SkinCompatTextHelper.class.getSimpleName();

    final TextView mView;

    private int mResTextId;
    private String mResName;

    private int mHintId;
    private String mHintName;

    private Typeface typeface;

    public SkinCompatTextHelper(TextView mView) {
        this.mView = mView;
    }
    /**
     * Static factory equivalent to the constructor.
     */
    public static SkinCompatTextHelper create(TextView mView) {
        return new SkinCompatTextHelper(mView);
    }
    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        final Context context = mView.getContext();
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinCompatTextHelper,
                defStyleAttr, 0);
        // Later checks override earlier ones: the regular face by default, then bold when
        // textStyle equals exactly bold, then mediumTextStyle, then regularTextStyle last. Setting
        // both custom flags therefore yields the regular face.
        typeface = TypefaceUtils.load(mView.getResources().getAssets(), "fonts/gilroy.otf");

        if (a.hasValue(R.styleable.SkinCompatTextHelper_android_text)) {
            // A literal string gives resource id 0, so no name is stored and applySkin leaves that
            // text alone.
            mResTextId = a.getResourceId(R.styleable.SkinCompatTextHelper_android_text, 0);
            if (mResTextId != INVALID_ID) {
                mResName = context.getResources().getResourceEntryName(mResTextId);
            }
        }
        if (a.hasValue(R.styleable.SkinCompatTextHelper_android_textStyle)) {
            int style = a.getInt(R.styleable.SkinCompatTextHelper_android_textStyle, 0);
            if (style == Typeface.BOLD) {
                typeface = TypefaceUtils.load(mView.getResources().getAssets(), "fonts/gilroy_bold.otf");
            }
        }
        if (a.getBoolean(R.styleable.SkinCompatTextHelper_mediumTextStyle,false)){
            typeface = TypefaceUtils.load(mView.getResources().getAssets(), "fonts/gilroy_medium.otf");
        }
        if (a.getBoolean(R.styleable.SkinCompatTextHelper_regularTextStyle,false)){
            typeface = TypefaceUtils.load(mView.getResources().getAssets(), "fonts/gilroy-regular.otf");

        }


        if (a.hasValue(R.styleable.SkinCompatTextHelper_android_hint)) {
            mHintId = a.getResourceId(R.styleable.SkinCompatTextHelper_android_hint, 0);
            if (mHintId != INVALID_ID) {
                mHintName = context.getResources().getResourceEntryName(mHintId);
            }
        }
        // Recycled only after every attribute has been read.
        a.recycle();
        if (typeface != null) {
            mView.setTypeface(typeface);
        }
        applySkin();
    }


    /**
     * Only records the resource; the view shows the new string on the next applySkin.
     */
    public void setText(@StringRes int resId) {
        mResTextId = resId;
        if (mResTextId != INVALID_ID) {
            mResName = mView.getResources().getResourceEntryName(mResTextId);
        }
    }

    private void applyText() {
        if (!TextUtils.isEmpty(mResName)) {
            // Re-fetched on every applySkin, so the text follows whatever the LanguageListener
            // returns at that moment.
            mView.setText(SkinKit.getInstance().getString(mResName, mResTextId));
        }
        if (!TextUtils.isEmpty(mHintName)) {
            mView.setHint(SkinKit.getInstance().getString(mHintName, mHintId));
        }

        // Layout and text direction are both reset on each call, overriding any direction set
        // elsewhere on the view.
        if (SkinKit.getInstance().isAr()) {
            mView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            mView.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            mView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mView.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }

    @Override
    public void applySkin() {
        applyText();
    }

}
