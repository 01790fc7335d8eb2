package com.biz.roomlogic.roominfo;

/**
 * A room's profile (/room/query/profile, /room/user/updateRoomProfile).
 */
public class RoomInfoBean {

    /**
     * Of the form "R-..."; screens show the part after the first "-".
     */
    private String roomId;
    private String roomName;
    private String notice;
    private String photo;
    /**
     * "1" only invited users take a seat, otherwise everyone may.
     */
    private String seatState;
    /**
     * 0 the current user does not follow the room, 1 follows it.
     */
    private int relationStatus;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSeatState() {
        return seatState;
    }

    public void setSeatState(String seatState) {
        this.seatState = seatState;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }
}
