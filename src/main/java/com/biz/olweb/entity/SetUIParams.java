/*
 * Holder for navigation bar colours (as strings) and a model value, each set and read on its own.
 */
package com.biz.olweb.entity;

public class SetUIParams {
    /**
     * All colour fields stay null until their setters run.
     */
    private String navTitleColor;
    private String navBackgroundColor;
    private String rightBtnTextColor;
    private String backBtnIconColor;
    /**
     * Starts at -1 until setModel is called.
     */
    private int model = -1;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getNavTitleColor() {
        return navTitleColor;
    }

    public void setNavTitleColor(String navTitleColor) {
        this.navTitleColor = navTitleColor;
    }

    public String getNavBackgroundColor() {
        return navBackgroundColor;
    }

    public void setNavBackgroundColor(String navBackgroundColor) {
        this.navBackgroundColor = navBackgroundColor;
    }

    public String getRightBtnTextColor() {
        return rightBtnTextColor;
    }

    public void setRightBtnTextColor(String rightBtnTextColor) {
        this.rightBtnTextColor = rightBtnTextColor;
    }

    public String getBackBtnIconColor() {
        return backBtnIconColor;
    }

    public void setBackBtnIconColor(String backBtnIconColor) {
        this.backBtnIconColor = backBtnIconColor;
    }
}
