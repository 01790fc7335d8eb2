/*
 * Event object carrying one show flag, false by default; setShow returns this for chaining.
 */
package com.biz.media.event;

public class MusicShowInterceptEvent {

    private boolean show;

    public boolean isShow() {
        return show;
    }

    public MusicShowInterceptEvent setShow(boolean show) {
        this.show = show;
        return this;
    }
}
