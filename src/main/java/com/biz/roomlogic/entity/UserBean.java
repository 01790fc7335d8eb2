/*
 * Serializable holder for a ranked user's common info. It has six String fields set and read
 * through plain getters and setters with no checks, so any value, null included, is kept as given.
 */
package com.biz.roomlogic.entity;

import java.io.Serializable;

/**
 * A ranked user's common info (RoomRankOtherData.userCommonInfo).
 */
public class UserBean implements Serializable {

    /**
     * A fixed serialization version id means it is not computed from the class shape, so adding a
     * field does not by itself make stored copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickName;
    private String photo;
    private String headWear;
    private String age;
    /**
     * "M" is male.
     */
    private String gender;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
