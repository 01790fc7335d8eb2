package com.biz.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.biz.widget.svga.CompatSVGAImageView;

/**
 * Plays a user's enter-room SVGA effect; the items inserted into it (avatar, name) are dropped
 * once it has played.
 */
public class EnterRoomEffectView extends CompatSVGAImageView {

    public EnterRoomEffectView(Context context) {
        super(context);
    }

    public EnterRoomEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterRoomEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clearInsertData() {
        setVideoItem(getVideoItem(), null);
    }
}
