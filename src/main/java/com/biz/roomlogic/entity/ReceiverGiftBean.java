/*
 * Turns a received gift message into the fields a display needs: sender identity, gift image,
 * repeat count and gift id. convert fills this object in place and returns it, so it can be
 * chained after construction. A null message, or a null sender or custom info, leaves the matching
 * fields as they were.
 */
package com.biz.roomlogic.entity;

import android.text.TextUtils;

import com.biz.gift.gifteffect.bean.User;
import com.biz.gift.gifteffect.bean.im.GiftCustomInfo;
import com.biz.gift.gifteffect.bean.im.GiftInfoBean;

public class ReceiverGiftBean {

    private String senderName;
    private String senderUid;
    private String senderAvatar;
    private String senderGender;
    private String giftUrl;

    private int repeatTimes;
    private String giftId;

    public ReceiverGiftBean convert(GiftInfoBean beans) {
        if (beans == null)
            return this;

        // Sender fields are copied only when a sender is present. Otherwise any earlier values
        // remain.
        User user = beans.getSender();
        if (user != null) {
            senderName = user.getName();
            senderUid = user.getUid();
            senderAvatar = user.getAvatar();
            senderGender = user.getGender();
        }

        GiftCustomInfo customInfo = beans.getCustomInfo();
        if (customInfo != null) {
            // The base image is set first. Combo levels 2 and 3 fall back to it when their
            // material is missing or its image is empty.
            giftUrl = customInfo.getImg();
            // Some examples. Level 3 with a non-empty level-3 material image uses that image.
            // Level 3 with an empty image keeps the base image. Level 1, or any other value, takes
            // the default branch.
            switch (customInfo.getComboLevel()) {
                case 2:
                    if (customInfo.getComboLevelInfo() != null && customInfo.getComboLevelInfo().getComboLevel2Material() != null && !TextUtils.isEmpty(customInfo.getComboLevelInfo().getComboLevel2Material().getImg())) {
                        giftUrl = customInfo.getComboLevelInfo().getComboLevel2Material().getImg();
                    }
                    break;
                case 3:
                    if (customInfo.getComboLevelInfo() != null && customInfo.getComboLevelInfo().getComboLevel3Material() != null && !TextUtils.isEmpty(customInfo.getComboLevelInfo().getComboLevel3Material().getImg())) {
                        giftUrl = customInfo.getComboLevelInfo().getComboLevel3Material().getImg();
                    }
                    break;
                default:
                    giftUrl = customInfo.getImg();
                    break;
            }
            // The repeat count and gift id are set only when custom info exists. So a message
            // without it leaves giftId unchanged, even though the id is read from the message
            // itself.
            repeatTimes = customInfo.getRepeatTimes();
            giftId = beans.getId();
        }

        return this;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getSenderGender() {
        return senderGender;
    }

    public void setSenderGender(String senderGender) {
        this.senderGender = senderGender;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }
}
