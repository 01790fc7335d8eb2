/*
 * Event object carrying a room id and a photo string. Both setters return this, so an instance can
 * be filled in one chained expression.
 */
package com.biz.roomapi.event;

public class MinimizeEvent {
    private String roomId;
    private String photo;

    public String getRoomId() {
        return roomId;
    }

    public MinimizeEvent setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public String getPhoto() {
        return photo;
    }

    public MinimizeEvent setPhoto(String photo) {
        this.photo = photo;
        return this;
    }
}
