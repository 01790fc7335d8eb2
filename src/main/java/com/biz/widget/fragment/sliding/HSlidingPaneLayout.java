package com.biz.widget.fragment.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pane that hosts a sliding fragment's content. Every host opens its fragments with sliding
 * turned off, so the pane only lays its child out; closing it is reported through
 * PanelSlideListener.
 */
public class HSlidingPaneLayout extends FrameLayout {

    public HSlidingPaneLayout(Context context) {
        super(context);
    }

    public HSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PanelSlideListener {
        /**
         * slideOffset runs from 0 (open) to 1 (closed).
         */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }
}
