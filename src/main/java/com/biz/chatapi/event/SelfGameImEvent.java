/*
 * Wraps a ChatMessage together with a game-result flag that defaults to false. Both setters return
 * this for chaining. The message accessors are named getImMessage and setImMessage even though the
 * field is chatMessage.
 */
package com.biz.chatapi.event;

import com.biz.chatapi.bean.ChatMessage;

public class SelfGameImEvent {

    private ChatMessage chatMessage;
    private boolean gameResult = false;

    public ChatMessage getImMessage() {
        return chatMessage;
    }

    public SelfGameImEvent setImMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
        return this;
    }

    public SelfGameImEvent setGameResult(boolean gameResult) {
        this.gameResult = gameResult;
        return this;
    }

    public boolean isGameResult() {
        return gameResult;
    }
}
