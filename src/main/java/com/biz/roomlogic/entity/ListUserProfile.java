/*
 * A plain bean with no logic: each getter returns what its setter stored, and unset fields stay
 * null, or 0 for userRole. Age, height and level are Strings, so no numeric check or range is
 * applied to them here.
 */
package com.biz.roomlogic.entity;

/**
 * A user row of the room's lists: online users, seat users, users to invite, room hosts.
 */
public class ListUserProfile {

    private String uid;
    private String nickName;
    private String photo;
    private String headWear;
    /**
     * Kept as the text received; no range or format is enforced.
     */
    private String age;
    private String height;
    private String city;
    private String country;
    /**
     * "M" is male.
     */
    private String gender;
    private String level;
    /**
     * 100 room owner, 10 room manager.
     */
    private int userRole;
    /**
     * "1" while the user is on a seat.
     */
    private String onSeat;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Null until set, so a male check should be written as "M".equals(gender) to avoid a null
     * dereference.
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * An int, so a missing role reads as 0, which is neither 100 nor 10.
     */
    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    /**
     * A String and possibly null: a seat check must compare it with "1" through equals, not by
     * reference.
     */
    public String getOnSeat() {
        return onSeat;
    }

    public void setOnSeat(String onSeat) {
        this.onSeat = onSeat;
    }
}
