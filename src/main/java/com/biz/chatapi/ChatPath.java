/*
 * ARouter path strings. ChatRouter builds CHAT_SERVICE, CHAT_PAGE and CHAT_DIALOGS_FRAGMENT from
 * them, so each value must match the path its target is registered under.
 */
package com.biz.chatapi;

public interface ChatPath {

    String CHAT_PAGE = "/chat/page";
    String DIALOG_SERVICE = "/dialog/service";
    String CHAT_SERVICE = "/chat/service";
    String CHAT_DIALOGS_FRAGMENT="/chat/dialogs";
    String CHAT_OFFICIAL="/chat/official";

    String GOTO_HOST_CHAT = "imChat";

    String GOTO_CHAT_OFFICIAL = "systemMessage";
}
