/*
 * Two volatile static fields hold the last chat's time and uid, starting at 0 and an empty string.
 */
package com.biz.chatapi;

public class ChatConstants {
    public volatile static long lastChatTime;
    public volatile static String lastChatUid = "";
}
