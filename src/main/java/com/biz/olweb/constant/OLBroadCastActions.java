/*
 * String keys for broadcast actions that close pages or post messages, plus the extra names that
 * carry a webview id and a saved URL.
 */
package com.biz.olweb.constant;

public class OLBroadCastActions {

    public static final String
            MK_ACTION_POSTMESSAGE = "com.immomo.momo.mk.post_message";

    public static final String MK_ACTION_CLOSE_ALL_OF_PAGE = "mk.close.close_all_page";
    public static final String MK_ACTION_CLOSE_OTHER_PAGE = "mk.close.close_other_page";

    public static final String PARAM_WEBVIEW_ID = "webview_id";
    public static final String KEY_CLOSE_SAVE_URL = "url";

}
