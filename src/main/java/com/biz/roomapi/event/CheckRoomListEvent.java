/*
 * Event object carrying a list position. Its setter returns this, so it can be built in one
 * expression.
 */
package com.biz.roomapi.event;

public class CheckRoomListEvent {
    private int position;

    public int getPosition() {
        return position;
    }

    public CheckRoomListEvent setPosition(int position) {
        this.position = position;
        return this;
    }
}
