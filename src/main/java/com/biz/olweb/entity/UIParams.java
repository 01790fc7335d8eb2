/*
 * Reads page UI flags from one int bitmask. Its bit layout differs from StatusParams, for example
 * hide-right-button is 0x2 here, not 0x4.
 */
package com.biz.olweb.entity;

public class UIParams {
    private int _ui = -1;
    public final static int KEY_HIDE_RIGHT_BUTTON = 0x2;//是否隐藏右侧按钮
    public final static int KEY_ENABLE_SWITCH_SCREEN = 0x10;//是否支持横竖屏
    public final static int KEY_FORCE_SWITCH_SCREEN = 0x40;//是否强制横竖屏
    public final static int KEY_IS_FULL_SCREEN = 0x80;//是否全屏
    public final static int KEY_HIDE_NAVIGATION_BAR = 0x100;//是否隐藏导航栏

    /**
     * Example: 0x142 sets 0x100, 0x40 and 0x2, so hideNavigationBar, forceSwitchScreen and
     * hideRightButton are true.
     */
    public UIParams(int ui){
        _ui = ui;
    }
    public boolean hideRightButton(){
        return (_ui & 0x2) == 0x2;
    }
    /**
     * Tests the same 0x80 bit as isFullScreen, so both always return the same value.
     */
    public boolean tranStatus(){
        return (_ui & 0x80) == 0x80;
    }
    public boolean enableSwitchScreen(){
        return (_ui & 0x10) == 0x10;
    }
    public boolean forceSwitchScreen(){
        return (_ui & 0x40) == 0x40;
    }
    public boolean isFullScreen(){
        return (_ui & 0x80) == 0x80;
    }
    public boolean hideNavigationBar(){
        return (_ui & 0x100) == 0x100;
    }
}
