/*
 * Menu item shown in the top-right corner, built from a JSON object.
 */
package com.biz.olweb.entity;

import org.json.JSONObject;

public class OLMenu {
    // 显示在右上角的文本
    public String text;
    // 显示在右上角的图标的url
    public String icon_url;
    // menu被点击的时候的事件类型，默认是0
    public int action;
    // 如果action为0，用于标识回调js方法的名字
    public String callback;

    public OLMenu() {

    }

    /**
     * Returns null for a null object. Missing strings become empty strings and a missing action
     * becomes 0. The JSON key "icon" fills icon_url.
     */
    public static OLMenu parseJson(JSONObject obj) {
        if (obj == null) return null;
        OLMenu item = new OLMenu();
        item.text = obj.optString("text");
        item.icon_url = obj.optString("icon");
        item.action = obj.optInt("action", 0);
        item.callback = obj.optString("callback");
        return item;
    }
}
