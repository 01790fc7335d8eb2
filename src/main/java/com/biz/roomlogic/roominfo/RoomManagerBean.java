/*
 * Holder for one manager row of a room: profile strings, a numeric role and the time the role was
 * granted. Each field is read and written through its own getter and setter with no checks.
 */
package com.biz.roomlogic.roominfo;

/**
 * A manager of a room (/room/manage/getRoomManagerList).
 */
public class RoomManagerBean {

    /**
     * Text fields stay null until set. The int role and long time default to 0, which matches
     * neither listed role value.
     */
    private String uid;
    private String nickName;
    private String photo;
    /**
     * "M" is male.
     */
    private String gender;
    /**
     * Short country code.
     */
    private String country;
    /**
     * Age and height are text, not numbers, so sorting or comparing them means parsing them first.
     */
    private String age;
    private String height;
    private String city;
    /**
     * 100 room owner, 10 room manager.
     */
    private int userRole;
    /**
     * When the user became a manager, epoch milliseconds.
     */
    private long managerCreateTime;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    /**
     * The time is in epoch milliseconds, so 86400000 is one day after the epoch; 0 is the default
     * when it was never set.
     */
    public long getManagerCreateTime() {
        return managerCreateTime;
    }

    public void setManagerCreateTime(long managerCreateTime) {
        this.managerCreateTime = managerCreateTime;
    }
}
