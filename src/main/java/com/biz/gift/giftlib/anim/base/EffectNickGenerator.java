/*
 * Renders a nickname from an Element as a bitmap. The name is shortened by a length limit, and the
 * background image is scaled to the target size; a blank bitmap is used if decoding fails. The
 * text is then drawn centred over it. getNickBitmap sizes against a fixed 720 by 1280 frame with
 * padding and a doubled font size. getNickBitmapNew sizes against caller-given dimensions and
 * scales the font pixel value by the current-to-video width ratio. Both methods reuse the one
 * Paint and one Canvas stored on the instance across calls.
 */
package com.biz.gift.giftlib.anim.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;

import com.biz.gift.giftlib.anim.model.Element;
import com.biz.gift.giftlib.util.BitmapUtil;
import com.biz.gift.giftlib.util.Utils;

public class EffectNickGenerator {

    private Bitmap mTextBitmap;

    /**
     * Created on the first call and reused afterwards; later calls only reset its text size and
     * colour.
     */
    private Paint mPaint;

    private Canvas mCanvas;

    private String mNickName;

    private Element mTextElement;

    private static final String SUFFIX = "…";

    public Bitmap getNickBitmap(Element e) {
        mNickName = "";
        mTextElement = e;
        String nickName = e.getText();
        String bg = e.getBackgroundPath();
        int fontSize = e.getFontSize();
        int maxLen = e.getMaxLen();
        // Element width and height are multiplied by 720 and 1280, so they act as fractions of
        // that frame; e.g. height 0.05 gives 64 + 12 = 76 px and width 0.2 gives 144 + 16 = 160
        // px.
        int bgHeight = (int) (1280 * e.getHeight()) + 12;
        int bgWidth = (int) (720 * e.getWidth()) + 16;
        Bitmap background = BitmapUtil.decodeFileByStream(bg);
        if (null == background) {
            background = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        }
        // A zero font size falls back to 14, and the size is doubled below, so the default draws
        // at 28 px.
        if (fontSize == 0) {
            fontSize = 14;
        }
        if (maxLen == 0) {
            maxLen = 5;
        }

        if (null == mPaint) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(2.0F);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }
        mPaint.setTextSize((int) (fontSize * 2.0F));
        mPaint.setColor(TextUtils.isEmpty(e.getTextColor()) ? Color.WHITE : Color.WHITE);
        try {

            // If the colour string cannot be parsed, parseColor throws, and the catch leaves the
            // white set just above.
            if (!TextUtils.isEmpty(e.getTextColor())) {
                mPaint.setColor(Color.parseColor(e.getTextColor()));
            } else {
                mPaint.setColor(Color.WHITE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        Rect textBounds = new Rect();
        int showLen = Utils.getStringLengthByOffset(nickName);
        // A name whose Utils-reported length exceeds twice maxLen is cut to that limit and given
        // an ellipsis; with the default maxLen of 5 the limit is 10.
        if (showLen > (maxLen * 2)) {
            nickName = Utils.getLimitSubstringByOffset(nickName, maxLen * 2) + SUFFIX;
        }
        mPaint.getTextBounds(nickName, 0, nickName.length(), textBounds);
        int width = textBounds.width();
        int height = textBounds.height();
        // The bitmap grows to fit the measured text plus 40 px across and 24 px down, but never
        // shrinks below the element-derived size.
        if (bgWidth < width + 40) {
            bgWidth = width + 40;
        }
        if (bgHeight < height + 24) {
            bgHeight = height + 24;
        }
        Bitmap textBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        // The canvas is built on the first call; later calls retarget it to the new bitmap and
        // clear it to transparent.
        if (null == mCanvas) {
            mCanvas = new Canvas(textBitmap);
        } else {
            mCanvas.setBitmap(textBitmap);
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // 背景图扩展一下
        Bitmap bgBitmap = background;
        // The background is rescaled whenever its size differs from the final bitmap, including
        // after the bitmap grew to fit the text.
        if (bgBitmap.getWidth() != bgWidth || bgBitmap.getHeight() != bgHeight) {
            bgBitmap = Bitmap.createScaledBitmap(background, bgWidth, bgHeight, true);
        }
        mCanvas.drawBitmap(bgBitmap, 0, 0, mPaint);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Centres the text box vertically on the baseline: with bgHeight 60, top -30 and bottom 8,
        // y = 30 + 15 - 4 = 41.
        int y = (int) (bgHeight * 0.5f - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        mCanvas.drawText(nickName, bgWidth * 0.5f, y, mPaint);

        return textBitmap;
    }

    /**
     * Follows the same steps as getNickBitmap, but sizes against currentWidth by currentHeight.
     * The font pixel value is scaled by currentWidth over videoWidth, e.g. 30 at 360 of 720 gives
     * 15.
     */
    public Bitmap getNickBitmapNew(Element e, int currentWidth, int currentHeight, int videoWidth) {
        mNickName = "";
        mTextElement = e;
        String nickName = e.getText();
        String bg = e.getBackgroundPath();
        e.getFontSize();
        int maxLen = e.getMaxLen();
        int bgHeight = (int) (currentHeight * e.getHeight()) + 12;
        int bgWidth = (int) (currentWidth * e.getWidth()) + 16;
        Bitmap background = BitmapUtil.decodeFileByStream(bg);
        if (null == background) {
            background = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        }
        if (maxLen == 0) {
            maxLen = 5;
        }

        if (null == mPaint) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }
        mPaint.setTextSize((int) (e.getFontPixel() * (currentWidth * 1.0F / videoWidth)));
        mPaint.setColor(TextUtils.isEmpty(e.getTextColor()) ? Color.WHITE : Color.WHITE);
        try {

            if (!TextUtils.isEmpty(e.getTextColor())) {
                mPaint.setColor(Color.parseColor(e.getTextColor()));
            } else {
                mPaint.setColor(Color.WHITE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        Rect textBounds = new Rect();
        int showLen = Utils.getStringLengthByOffset(nickName);
        int innerLen = 0;
        // innerLen counts how many font-size cells fit across the bitmap. With bgWidth 160 and
        // size 40 it is 4, below maxLen 5, so a name longer than 8 is cut to (4 - 1) * 2 = 6 plus
        // an ellipsis.
        if ((innerLen = (int) (bgWidth / mPaint.getTextSize())) >= maxLen) {
            if (showLen > (maxLen * 2)) {
                nickName = Utils.getLimitSubstringByOffset(nickName, maxLen * 2) + SUFFIX;
            }
        } else {
            if (showLen > (innerLen * 2)) {
                nickName = Utils.getLimitSubstringByOffset(nickName, (innerLen - 1) * 2) + SUFFIX;
            }
        }

        mPaint.getTextBounds(nickName, 0, nickName.length(), textBounds);
        int width = textBounds.width();
        int height = textBounds.height();
        // Unlike getNickBitmap, the bitmap grows only to the bare text bounds, with no padding.
        if (bgWidth < width) {
            bgWidth = width;
        }
        if (bgHeight < height) {
            bgHeight = height;
        }
        Bitmap textBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        if (null == mCanvas) {
            mCanvas = new Canvas(textBitmap);
        } else {
            mCanvas.setBitmap(textBitmap);
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // 背景图扩展一下
        Bitmap bgBitmap = background;
        if (bgBitmap.getWidth() != bgWidth || bgBitmap.getHeight() != bgHeight) {
            bgBitmap = Bitmap.createScaledBitmap(background, bgWidth, bgHeight, true);
        }
        mCanvas.drawBitmap(bgBitmap, 0, 0, mPaint);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        int y = (int) (bgHeight * 0.5f - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        mCanvas.drawText(nickName, bgWidth * 0.5f, y, mPaint);
        return textBitmap;
    }
}
