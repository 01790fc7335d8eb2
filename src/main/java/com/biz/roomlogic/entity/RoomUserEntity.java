/*
 * A bean for a user pushed by the room, adding seat, mic and mount-effect state to the profile
 * fields. Its only logic is getUserId, which returns uid. seatId starts at -1, so a new object
 * counts as seatless until setSeatId is called.
 */
package com.biz.roomlogic.entity;

import com.biz.gift.gifteffect.bean.GiftEffect;

/**
 * A user in the room as the room pushes it (userCommonDTOMap values, enterRoomInfo.userInfo).
 */
public class RoomUserEntity {

    private String uid;
    private String nickName;
    private String photo;
    private String headWear;
    private String level;
    /**
     * "M" is male.
     */
    private String gender;
    /**
     * -1 while the user holds no seat.
     */
    private int seatId = -1;
    private int micStatus;
    private GiftEffect mountEffect;

    public String getUid() {
        return uid;
    }

    /**
     * getUserId reads this same field, so a change here shows through both getters.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The same id as getUid().
     */
    public String getUserId() {
        return uid;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getSeatId() {
        return seatId;
    }

    /**
     * Pass -1 to clear the seat; no range check is made.
     */
    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public int getMicStatus() {
        return micStatus;
    }

    /**
     * Defaults to 0 until set; the value is stored without any check.
     */
    public void setMicStatus(int micStatus) {
        this.micStatus = micStatus;
    }

    public GiftEffect getMountEffect() {
        return mountEffect;
    }

    /**
     * Null until set, so readers must allow for a missing effect.
     */
    public void setMountEffect(GiftEffect mountEffect) {
        this.mountEffect = mountEffect;
    }
}
