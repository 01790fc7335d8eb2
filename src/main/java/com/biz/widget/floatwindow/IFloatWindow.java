package com.biz.widget.floatwindow;

import android.view.View;

/**
 * Public handle for a floating view; hide keeps the window attached, dismiss removes it.
 */
public interface IFloatWindow {

    /**
     * show FloatingView
     */
    void show();

    /**
     * dismiss FloatingView
     */
    void dismiss();

    /**
     * just hidden，the FloatingView window doesn't be removed.
     */
    void hide();

    void updateY(int y);

    void updateY(int y, float percent);

    void updateX(int x);

    void updateX(int x, float percent);

    /**
     * get view
     *
     * @return the view of wrapper
     */
    View getView();

    /**
     * is FloatingView window showing or hiding
     *
     * @return True : is show; False : is hiding
     */
    boolean isShowing();

    int getX();

    int getY();
}
