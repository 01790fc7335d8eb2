/*
 * Checked exception carrying only a message, for room-related failures.
 */
package com.biz.roomlogic;

/**
 * 房间异常
 *
 */
public class RoomException extends Exception {

    public RoomException(String message) {
        super(message);
    }
}
