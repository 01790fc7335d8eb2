/*
 * A plain holder of room and media session data: ids, an audio token, channel and room type
 * strings, display text, seat state, the owner and a user role. Setters only store their value,
 * with no checks or defaults. Unset String fields stay null, and userRole stays 0.
 */
package com.biz.roomlogic.entity;

public class RoomMediaEntity {

    private String roomId;
    private String audioToken;
    private String channelType;
    private String roomName;
    private String notice;

    private String createRoomType;
    private String photo;
    /**
     * Seat state and the type fields above are free Strings, not enums, so any value given is
     * stored as is.
     */
    private String seatState;

    /**
     * This is a primitive int, so an unset role reads as 0 and cannot be told apart from a role
     * that was really set to 0.
     */
    private int userRole;

    private String owner;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAudioToken() {
        return audioToken;
    }

    public void setAudioToken(String audioToken) {
        this.audioToken = audioToken;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getSeatState() {
        return seatState;
    }

    public void setSeatState(String seatState) {
        this.seatState = seatState;
    }

    public String getCreateRoomType() {
        return createRoomType;
    }

    public void setCreateRoomType(String createRoomType) {
        this.createRoomType = createRoomType;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
