package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

/**
 * Stand-in for the chat kit's custom-message payload (the chat UI kit is not served): the room an
 * invite message names, parsed from its data {"roomId": ...}.
 */
public class ImCustomMessage {

    public String roomId;
}
