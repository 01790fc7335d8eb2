/*
 * Pairs an int event code with a String payload. Both setters return this, so an instance can be
 * built in one expression; until set, the values are 0 and null.
 */
package com.biz.chatapi.event;

public class MsgEvent {
    private String data;
    private int event;
    public String getData() {
        return data;
    }

    public MsgEvent setData(String data) {
        this.data = data;
        return this;
    }

    public int getEvent() {
        return event;
    }

    public MsgEvent setEvent(int event) {
        this.event = event;
        return this;
    }
}
