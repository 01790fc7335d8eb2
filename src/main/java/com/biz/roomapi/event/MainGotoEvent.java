/*
 * Event object carrying a single URL string, with a chainable setter.
 */
package com.biz.roomapi.event;

public class MainGotoEvent {
    private String url;

    public String getUrl() {
        return url;
    }

    public MainGotoEvent setUrl(String url) {
        this.url = url;
        return this;
    }
}
