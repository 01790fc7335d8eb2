/*
 * Reads status UI flags from one int bitmask passed to the constructor. Each query masks the bit
 * matching its KEY_ constant.
 */
package com.biz.olweb.entity;

public class StatusParams {
    /**
     * Initial -1 is always replaced by the constructor argument.
     */
    private int _ui = -1;
    public final static int KEY_HIDE_RIGHT_BUTTON = 0x4;//是否隐藏右侧按钮
    public final static int KEY_ENABLE_SWITCH_SCREEN = 0x10;//是否支持横竖屏
    public final static int KEY_FORCE_SWITCH_SCREEN = 0x8;//是否强制横竖屏
    public final static int KEY_IS_FULL_SCREEN = 0x80;//是否全屏
    public final static int KEY_HIDE_NAVIGATION_BAR = 0x40;//是否隐藏导航栏
    /**
     * Example: 0x84 sets 0x4 and 0x80, so hideRightButton and isFullScreen are true and the rest
     * false.
     */
    public StatusParams(int ui){
        _ui = ui;
    }
    public boolean hideRightButton(){
        return (_ui & 0x4) == 0x4;
    }
    public boolean enableSwitchScreen(){
        return (_ui & 0x10) == 0x10;
    }

    public boolean forceSwitchScreen(){
        return (_ui & 0x8) == 0x8;
    }

    public boolean isFullScreen(){
        return (_ui & 0x80) == 0x80;
    }
    public boolean hideNavigationBar(){
        return (_ui & 0x40) == 0x40;
    }
}
