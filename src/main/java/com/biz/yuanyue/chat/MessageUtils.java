/*
 * A static hook that takes a message id and JSON but does nothing.
 */
package com.biz.yuanyue.chat;

import org.json.JSONObject;

public class MessageUtils {

    public static void parseSysMsg(int msgId, JSONObject msgJson) {

    }

}
