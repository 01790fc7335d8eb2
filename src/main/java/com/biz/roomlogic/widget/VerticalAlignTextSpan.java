/*
 * Replaces a run of text with the same characters drawn vertically centred in the line, optionally
 * at a different size. getSize and draw both take a TextPaint copy of the line's paint from
 * getCustomTextPaint, so measuring and drawing use the same size and the caller's paint is left
 * unchanged.
 */
package com.biz.roomlogic.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.biz.utils.UIUtils;

public class VerticalAlignTextSpan extends ReplacementSpan {

    /**
     * -1 keeps the line's text size; any other value is passed through UIUtils.getPixels.
     */
    private int fontSizeSp = -1;

    public VerticalAlignTextSpan() {

    }

    public VerticalAlignTextSpan(int fontSizeSp) {
        this.fontSizeSp = fontSizeSp;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        TextPaint textPaint = getCustomTextPaint(paint);
        // fm is left untouched, so the line height comes from the surrounding text, not from the
        // custom size.
        return (int) textPaint.measureText(text, start, end);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        TextPaint textPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // The y terms cancel apart from integer rounding, leaving (top+bottom)/2 minus
        // (ascent+descent)/2: with top 0, bottom 60, ascent -30 and descent 10 the baseline is 40,
        // so the glyphs span 10 to 50, centred on 30.
        int transY = y + (top + bottom) / 2 - (y + fm.ascent + y + fm.descent) / 2;
        canvas.drawText(text, start, end, x, transY, textPaint);
    }

    private TextPaint getCustomTextPaint(@NonNull Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        if (fontSizeSp != -1) {
            textPaint.setTextSize(UIUtils.getPixels(fontSizeSp));
        }
        return textPaint;
    }
}
