package com.biz.widget.pageIndicator;

import android.view.View;

/**
 * A {@link ScrollBar} slides the indicator along with page scrolling.
 */
public interface ScrollBar {
    enum Gravity {
        TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT, CENTENT_BACKGROUND
    }

    Gravity getGravity();

    /**
     * @return padding size.
     */
    int getPadding();

    /**
     * @param position position of item
     * @return slide view height
     */
    int getHeight(int position);

    /**
     * @param position position of item
     * @return slide view width
     */
    int getWidth(int position);

    /**
     * @return slide view.
     */
    View getSlideView();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

}
