/*
 * Holds the custom part of a gift message: name, image, price, display level, combo data, the
 * effect resource, and an optional blind box item that Gson fills from the name
 * mysteryBoxItemInfo. getGiftPlayType and isVideoGift both read the nested GiftEffect to choose
 * how the gift is animated, and the level is used only when there is no typed effect resource. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.biz.gift.gifteffect.bean.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.biz.gift.gifteffect.bean.BlindBoxGift;
import com.biz.gift.gifteffect.bean.GiftAnimComboLevelInfo;
import com.biz.gift.gifteffect.bean.GiftEffect;
import com.google.gson.annotations.SerializedName;

/**
 * 礼物自定义实体
 */
public class GiftCustomInfo implements Parcelable {
    private String id;//礼物ID
    private String bid;//礼物ID
    /**
     * 礼物名称
     */
    private String name;
    /**
     * 礼物图片
     */
    private String img;
    /**
     * 礼物价格
     */
    private String price;
    /**
     * 礼物播放效果级别，全屏，半屏全景,绿灯，闪灯
     */
    private int level;
    /**
     * 可连打的次数
     */
    private int repeatTimes;
    /**
     * 连击id
     */
    private String repeatId;
    /**
     * 资源
     */
    private GiftEffect giftEffect;

    /**
     * 礼物数量
     */
    private int giftNum;

    /**
     * 礼物的连击等级
     */
    private int comboLevel;

    private GiftAnimComboLevelInfo comboLevelInfo;

    @SerializedName("mysteryBoxItemInfo")
    private BlindBoxGift blindBoxGift;

    /**
     * Maps the gift to an animation type. A GiftEffect with a nonzero resourceType wins and yields
     * 4. Otherwise level is shifted down by one, so levels 2, 3 and 4 give 1, 2 and 3. Example:
     * level 3 with no effect goes to case 2 and returns 2, while level 0, 1 or 5 falls to default
     * and returns 0.
     */
    public int getGiftPlayType() {
        if (giftEffect != null && giftEffect.getResourceType() != 0) {
            return 4;
        }
        switch (level - 1) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    /**
     * A null name comes back as an empty string so callers can concatenate it safely; the other
     * getters return null as stored.
     */
    public String getName() {
        if (name == null)
            return "";
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public String getRepeatId() {
        return repeatId;
    }

    public void setRepeatId(String repeatId) {
        this.repeatId = repeatId;
    }

    public GiftEffect getGiftEffect() {
        return giftEffect;
    }

    public void setGiftEffect(GiftEffect giftEffect) {
        this.giftEffect = giftEffect;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getComboLevel() {
        return comboLevel;
    }

    public GiftAnimComboLevelInfo getComboLevelInfo() {
        return comboLevelInfo;
    }

    /**
     * This is the same test as the first branch of getGiftPlayType, so a gift is a video gift
     * exactly when its play type is 4.
     */
    public boolean isVideoGift() {
        return getGiftEffect() != null && getGiftEffect().getResourceType() != 0;
    }

    public BlindBoxGift getBlindBoxGift() {
        return blindBoxGift;
    }

    public void setBlindBoxGift(BlindBoxGift blindBoxGift) {
        this.blindBoxGift = blindBoxGift;
    }

    public GiftCustomInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. The three nested objects are read
     * with their own class loaders and come back null if they were written as null.
     */
    protected GiftCustomInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.img = in.readString();
        this.price = in.readString();
        this.level = in.readInt();
        this.repeatTimes = in.readInt();
        this.repeatId = in.readString();
        this.giftEffect = in.readParcelable(GiftEffect.class.getClassLoader());
        this.giftNum = in.readInt();
        this.comboLevel = in.readInt();
        this.comboLevelInfo = in.readParcelable(GiftAnimComboLevelInfo.class.getClassLoader());
        this.blindBoxGift = in.readParcelable(BlindBoxGift.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.img);
        dest.writeString(this.price);
        dest.writeInt(this.level);
        dest.writeInt(this.repeatTimes);
        dest.writeString(this.repeatId);
        // A null nested object is written as a null marker and read back as null. A non-null one
        // is written through its own writeToParcel, so each nested type must keep its own read and
        // write order in step.
        dest.writeParcelable(this.giftEffect, flags);
        dest.writeInt(this.giftNum);
        dest.writeInt(this.comboLevel);
        dest.writeParcelable(this.comboLevelInfo, flags);
        dest.writeParcelable(this.blindBoxGift, flags);
    }

    public static final Parcelable.Creator<GiftCustomInfo> CREATOR = new Parcelable.Creator<GiftCustomInfo>() {
        @Override
        public GiftCustomInfo createFromParcel(Parcel source) {
            return new GiftCustomInfo(source);
        }

        @Override
        public GiftCustomInfo[] newArray(int size) {
            return new GiftCustomInfo[size];
        }
    };
}
