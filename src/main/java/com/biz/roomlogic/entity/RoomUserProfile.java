/*
 * A plain bean for a user's in-room profile. The roomRole and relationStatus ints default to 0,
 * which reads as a normal user and not a friend. The String fields stay null until set.
 */
package com.biz.roomlogic.entity;

/**
 * A user's profile as seen in a room (/room/user/info/getRoomUserProfile).
 */
public class RoomUserProfile {

    private String uid;
    private String nickName;
    private String photo;
    private String headWear;
    /**
     * Free text that may be null or empty.
     */
    private String bio;
    private String age;
    /**
     * "M" is male.
     */
    private String gender;
    /**
     * Short country code.
     */
    private String country;
    private String level;
    /**
     * 0 normal, 10 room manager, 100 room owner.
     */
    private int roomRole;
    /**
     * 0 or 2 not a friend, 1 waiting, 3 friend, 8 blocked.
     */
    private int relationStatus;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getHeadWear() {
        return headWear;
    }

    public void setHeadWear(String headWear) {
        this.headWear = headWear;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * A short code, not a display name.
     */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Compare with 10 and 100; 0 is a normal member.
     */
    public int getRoomRole() {
        return roomRole;
    }

    public void setRoomRole(int roomRole) {
        this.roomRole = roomRole;
    }

    /**
     * Both 0 and 2 mean not a friend, so a non-friend check must cover both values; only 3 means
     * friend.
     */
    public int getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }
}
