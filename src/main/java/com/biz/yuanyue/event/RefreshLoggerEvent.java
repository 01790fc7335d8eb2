package com.biz.yuanyue.event;

/** A new line of the debug HTTP log. */
public class RefreshLoggerEvent {

    private String data;

    public RefreshLoggerEvent setData(String data) {
        this.data = data;
        return this;
    }

    public String getData() {
        return data;
    }
}
