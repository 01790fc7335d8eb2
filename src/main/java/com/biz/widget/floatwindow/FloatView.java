/*
 * Contract for holding one view in a positioned window: set view, size and gravity, move, read
 * position, dismiss.
 */
package com.biz.widget.floatwindow;

import android.view.View;

interface FloatView {

    void init();

    void dismiss();

    void setView(View view);

    void setSize(int width, int height);

    void setGravity(int gravity, int offsetX, int offsetY);

    void updateX(int x);

    void updateY(int y);

    void updateXY(int x, int y);

    int getX();

    int getY();
}
