/*
 * Refresh header for room lists that keeps the last text given to setRefreshText and applies it
 * again each time the header enters state 2, the refreshing state. The two-argument constructor
 * also greys the refresh label text.
 */
package com.biz.roomlogic.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.biz.roomlogic.R;
import com.biz.widget.xrecyclerview.ArrowRefreshHeader;

public class RoomRefreshView extends ArrowRefreshHeader {

    /**
     * Last state seen, starting at 0, so the first setState call with any other value counts as a
     * change.
     */
    private int mState = 0;

    public RoomRefreshView(Context context) {
        super(context);
    }

    private String refreshText;

    public RoomRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView feedRefreshText = findViewById(R.id.refresh_text);
        feedRefreshText.setTextColor(Color.parseColor("#aaaaaa"));
    }

    @Override
    public void setRefreshText(String refreshText){
        this.refreshText = refreshText;
        super.setRefreshText(refreshText);
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        // The superclass always receives the state; only a change goes on, so repeated calls with
        // state 2 apply the text once.
        if (state == mState) return;

        mState = state;
        // 2: 刷新中
        if (state == 2) {
            // Goes through the override, which stores the same text again and passes it to the
            // superclass.
            setRefreshText(refreshText);
        }
    }
}
