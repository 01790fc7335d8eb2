/*
 * A plain bean for the room's profile. Setters store values as given, with no checks, and
 * primitive fields read 0 or false until they are set.
 */
package com.biz.roomlogic.entity;

/**
 * The room's profile in the room snapshot (RoomEntity.roomProfileDTO).
 */
public class RoomInfoEntity {

    private String roomId;
    private String roomName;
    private String notice;
    private String photo;
    /**
     * Defaults to 0 until set; nothing here keeps it from going negative.
     */
    private int userCount;
    /**
     * The current user's role: 0 normal, 10 manager, 100 owner.
     */
    private int userType;
    /**
     * Whether the current user follows the room.
     */
    private boolean following;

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

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    /**
     * Compare with 10 and 100; the default 0 reads as a normal user.
     */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Named getFollowing rather than isFollowing; an unset value reads false, meaning not
     * following.
     */
    public boolean getFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }
}
