/*
 * Right-corner button settings: a clear flag, a title with its js callback, and a lazily built
 * list of OLMenu items.
 */
package com.biz.olweb.entity;

import java.util.ArrayList;

public class SetUIBtnParams {

    // 是否清除所有的menu菜单项
    private boolean clear = false;
    // 右上角的文本
    private String title;
    // 右上角的文本点击后的js回调方法名字
    private String callback;
    // 右上角显示的menu菜单项列表
    private ArrayList<OLMenu> menus = null;

    public boolean isClear() {
        return clear;
    }

    public void setClear(boolean clear) {
        this.clear = clear;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Title and callback are set together, so a title always carries the callback passed with it.
     */
    public void setTitle(String title, String callback) {
        this.title = title;
        this.callback = callback;
    }

    public String getCallback() {
        return callback;
    }

    /**
     * Null until the first successful addMenu.
     */
    public ArrayList<OLMenu> getMenus() {
        return menus;
    }

    /**
     * Rejects null. OLMenu has no equals override, so contains checks identity: the same object
     * twice is refused, but two separate items with the same fields are both added.
     */
    public boolean addMenu(OLMenu item) {
        if (item == null) return false;
        if (menus == null)
            menus = new ArrayList<OLMenu>();
        if (!menus.contains(item)) {
            menus.add(item);
            return true;
        }

        return false;
    }
}
