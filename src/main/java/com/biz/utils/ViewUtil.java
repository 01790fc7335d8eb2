/*
 * Static helpers for Android views: a screen-coordinate hit test, spans that restyle or recolor
 * parts of text, drawing-cache snapshots, enlarging a child's touch area through its parent's
 * TouchDelegate, and inflating a ViewStub once while keeping the inflated view in a tag on the
 * stub. The methods share no state, but inflateStub and getStubedView must use the same tag key,
 * and getStubedView returns a view only after inflateStub has stored one under that key.
 */
package com.biz.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class ViewUtil {

    /**
     * 屏幕坐标是否在view的范围
     */
    public static boolean isTouchPointInView(View targetView, float evX,float evY) {
        // Stays false for a null view or one that is not VISIBLE. Edges count as inside: a view at
        // screen x 100 with measured width 40 matches x from 100 to 140.
        boolean isTouchedView = false;
        if(targetView !=null && targetView.getVisibility() == View.VISIBLE){
            int[] location = new int[2];
              // Screen coordinates are needed because the touch point is given in screen
              // coordinates, not in the parent's.
              targetView.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + targetView.getMeasuredWidth();
            int bottom = top + targetView.getMeasuredHeight();
            if (evY>=top && evY<=bottom && evX>=left && evX<=right) {
                isTouchedView = true;
            }
            }
        return isTouchedView;
    }

    public static void setLinkStyle(TextView textView, int offset, int len, int linkColor) {
        textView.setFocusable(true);
        textView.setClickable(true);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(textView.getText());
        // The int is passed as the text appearance resource argument of TextAppearanceSpan.
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(textView.getContext(), linkColor);
        // The span covers offset up to index len, exclusive, so len acts as an end index rather
        // than a length.
        spannableString.setSpan(textAppearanceSpan, offset, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), offset, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    public static void setLinkStyleWithoutUnderline(TextView textView, int offset, int len, int linkColor) {
        textView.setFocusable(true);
        textView.setClickable(true);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(textView.getText());
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(textView.getContext(), linkColor);
        spannableString.setSpan(textAppearanceSpan, offset, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    public static void setTextStyle(TextView textView, int offset, int len, int textColor) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(textView.getText());
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(textView.getContext(), textColor);
        spannableString.setSpan(textAppearanceSpan, offset, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    public static void moveCursor(EditText et) {
        Editable etext = et.getText();
        // Moves the cursor to the start before the text is emptied.
        Selection.setSelection(etext, 0);
        etext.clear();
    }

    public static byte[] printScreen(View view, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        // JPEG quality runs from 0 to 100; the whole cached bitmap of the view is encoded into the
        // byte array.
        view.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

    public static Bitmap printScreen(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // Returns the view's cached bitmap itself, which the view keeps owning while its cache
        // stays enabled.
        return view.getDrawingCache();
    }

    public static SpannableStringBuilder getCustomColorSpannableString(String allText,String[] params, int[] colors) {
        SpannableStringBuilder ret = new SpannableStringBuilder(allText);

        // Null or empty arrays give back the text with no spans.
        if (params != null && colors != null && params.length > 0 && colors.length > 0) {
            int len = params.length;
            if (len != colors.length) {
                throw new IllegalArgumentException("the length of params must the same as that of colors.");
            }
            for (int i=0; i<len; i++) {
                String param = params[i];
                if (!TextUtils.isEmpty(param)) {
                    int color = colors[i];
                    // Only the first occurrence is colored. For "pay 5 now" with param "5", start
                    // is 4 and the span covers 4 to 5; a param that does not occur or is empty is
                    // skipped.
                    int start = allText.indexOf(param);
                    if (start >= 0) {
                        ret.setSpan(new ForegroundColorSpan(color), start, start + param.length(),
                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        return ret;
    }

    public static SpannableStringBuilder getCustomColorSpannableString(String msg, int color) {
        // Null or empty input gives an empty builder instead of throwing.
        if (msg == null || msg.length() == 0) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        style.setSpan(span, 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Subclasses supply onClick; this class only sets how the span is drawn.
     */
    public static abstract class CustomClickableSpan extends ClickableSpan {

        private int color = 0;
        private boolean underlineText = true;

        public CustomClickableSpan() {}
        public CustomClickableSpan(int color) {
            this.color = color;
        }
        public CustomClickableSpan(int color, boolean underlineText) {
            this.color = color;
            this.underlineText = underlineText;
        }
        public CustomClickableSpan(boolean underlineText) {
            this.underlineText = underlineText;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A color of 0 means none was given, so the paint falls back to its link color.
            if (color != 0) {
                ds.setColor(color);
            } else {
                ds.setColor(ds.linkColor);
            }
            ds.setUnderlineText(underlineText);
        }
    }

    /**
     * 扩展View的触摸区域
     *
     * @param targetView 目标view
     * @param expandTouchWidth  要扩充的触摸宽度
     */
    public static void expandViewTouchDelegate(final View targetView, final int expandTouchWidth) {
        // The parent owns the delegate because touch delegation is dispatched from the parent to
        // the child.
        final View parent = (View)targetView.getParent();
        // Posted so the hit rect is read after layout; before layout it would be empty.
        parent.post(() -> {
            Rect bounds = new Rect();
            // The hit rect is in the parent's coordinates. With rect 10,10,50,50 and width 8, the
            // area becomes 2,2,58,58.
            targetView.getHitRect(bounds);

            bounds.top -= expandTouchWidth;
            bounds.bottom += expandTouchWidth;
            bounds.left -= expandTouchWidth;
            bounds.right += expandTouchWidth;

            TouchDelegate touchDelegate = new TouchDelegate(bounds, targetView);

            // A parent holds one delegate, so a later call for another child of the same parent
            // replaces this one.
            parent.setTouchDelegate(touchDelegate);
        });
    }

    /**
     * 扩展View的触摸区域
     *
     * @param targetView 目标view
     * @param touchTop  要扩充的触摸宽度
     * @param touchBottom  要扩充的触摸宽度
     * @param touchLeft  要扩充的触摸宽度
     * @param touchRight  要扩充的触摸宽度
     */
    public static void expandViewTouchDelegate(final View targetView, final int touchTop, final int touchBottom, final int touchLeft, final int touchRight) {
        ((View)targetView.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // Enables the view before its touch area is widened.
                targetView.setEnabled(true);
                targetView.getHitRect(bounds);

                // Each side is widened by its own amount, so zero leaves that side as it is.
                bounds.top -= touchTop;
                bounds.bottom += touchBottom;
                bounds.left -= touchLeft;
                bounds.right += touchRight;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, targetView);

                // Setting the delegate is skipped when the parent at run time is not a View.
                if (View.class.isInstance(targetView.getParent())) {
                    ((View) targetView.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public static View inflateStub(ViewStub viewStub, int stubedViewId) {
        // A stub leaves the hierarchy once inflated, so a null parent means the view was already
        // inflated and is read back from the tag.
        if (viewStub.getParent() == null) {
            return getStubedView(viewStub, stubedViewId);
        } else {
            View view = viewStub.inflate();
            // View.setTag with an int key requires a resource id, so stubedViewId must be an id
            // resource.
            viewStub.setTag(stubedViewId, view);
            return view;
        }
    }

    public static boolean isInflated(ViewStub stub) {
        // A null stub counts as not inflated.
        return stub != null && stub.getParent() == null;
    }

    public static View getStubedView(ViewStub viewStub, int stubedViewId) {
        // Returns null if nothing was stored under this key.
        return (View) viewStub.getTag(stubedViewId);
    }
}
