/*
 * Keeps at most one CountDownTimer in mTimer: each new countdown first cancels the one before, and
 * detaching from the window cancels it, so ticks stop once the view is gone.
 */
package com.biz.yuanyue.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "get code" button: startCountDown shows the seconds left and keeps it disabled until they
 * run out, then it shows its first text again.
 */
public class CodeTextView extends AppCompatTextView {

    private CharSequence mText;
    private CountDownTimer mTimer;

    public CodeTextView(Context context) {
        super(context);
    }

    public CodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown(int seconds) {
        // Only the first call captures the text, so a restart in mid-countdown does not save "5s"
        // as the text to bring back.
        if (mText == null) {
            mText = getText();
        }
        setEnabled(false);
        cancel();
        mTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long left) {
                // Rounds the milliseconds left up to whole seconds: 4001 ms gives (4001 + 999) /
                // 1000 = 5, so a 60-second countdown starts at "60s" rather than "59s".
                setText((left + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(mText);
                setEnabled(true);
            }
        }.start();
    }

    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}
