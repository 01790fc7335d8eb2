/*
 * Event object with no fields: its type alone is the message.
 */
package com.biz.roomapi.event;

/**
 * 退出房间
 */

public class QuitRoomEvent {
    public QuitRoomEvent() {
    }
}
