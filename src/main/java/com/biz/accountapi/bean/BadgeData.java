/*
 * Holds one badge's data and moves it between Android components as a Parcelable. Identity rests
 * on badgeCode alone: equals and hashCode ignore every other field, so two objects with the same
 * code count as one badge in sets and maps. writeToParcel and the Parcel constructor must list the
 * same twelve fields in the same order and types; info is not among them, so a copy read back from
 * a Parcel has a null info.
 */
package com.biz.accountapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class BadgeData implements Parcelable {

    private int badgeCode;
    private long startTimestamp;
    private long expireTimestamp;
    private int lightupTimes;
    private int status;
    private String photo;
    private String desc;
    private String name;
    private int duration;

    //徽章类型
    private int type;

    //是否佩戴
    private int wearStatus;
    // 激活状态
    private int activationStatus;

    /**
     * Kept only in memory here; although its type is Serializable, neither parcel method reads or
     * writes it.
     */
    private BasgeExtraInfo info;

    /**
     * Leaves every int and long at 0 and the strings and info null until setters fill them.
     */
    public BadgeData() {

    }

    public int getBadgeCode() {
        return badgeCode;
    }

    public void setBadgeCode(int badgeCode) {
        this.badgeCode = badgeCode;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void setExpireTimestamp(long expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }

    public int getLightupTimes() {
        return lightupTimes;
    }

    public void setLightupTimes(int lightupTimes) {
        this.lightupTimes = lightupTimes;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWearStatus() {
        return wearStatus;
    }

    public void setWearStatus(int wearStatus) {
        this.wearStatus = wearStatus;
    }

    public int getActivationStatus() {
        return activationStatus;
    }

    public void setActivationStatus(int activationStatus) {
        this.activationStatus = activationStatus;
    }

    public BasgeExtraInfo getInfo() {
        return info;
    }

    public void setInfo(BasgeExtraInfo info) {
        this.info = info;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass() rather than instanceof means a subclass instance never equals a plain
        // BadgeData, even with the same badgeCode.
        if (o == null || getClass() != o.getClass()) return false;
        BadgeData badgeData = (BadgeData) o;
        // For example, two objects with code 7 but different names compare equal, while codes 7
        // and 8 never do.
        return badgeCode == badgeData.badgeCode;
    }

    @Override
    public int hashCode() {
        // Hashes only badgeCode so that equal objects share a hash, keeping it consistent with
        // equals.
        return Objects.hash(badgeCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is fixed: two longs follow badgeCode, then two ints, three strings and four
        // ints; any change here needs the same change in the constructor below.
        dest.writeInt(this.badgeCode);
        dest.writeLong(this.startTimestamp);
        dest.writeLong(this.expireTimestamp);
        dest.writeInt(this.lightupTimes);
        dest.writeInt(this.status);
        dest.writeString(this.photo);
        dest.writeString(this.desc);
        dest.writeString(this.name);
        dest.writeInt(this.duration);
        dest.writeInt(this.type);
        dest.writeInt(this.wearStatus);
        dest.writeInt(this.activationStatus);
    }


    protected BadgeData(Parcel in) {
        // Reads mirror the write order exactly; reading one field out of place would shift every
        // later field.
        this.badgeCode = in.readInt();
        this.startTimestamp = in.readLong();
        this.expireTimestamp = in.readLong();
        this.lightupTimes = in.readInt();
        this.status = in.readInt();
        this.photo = in.readString();
        this.desc = in.readString();
        this.name = in.readString();
        this.duration = in.readInt();
        this.type = in.readInt();
        this.wearStatus = in.readInt();
        this.activationStatus = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<BadgeData> CREATOR = new Creator<BadgeData>() {
        @Override
        public BadgeData createFromParcel(Parcel source) {
            return new BadgeData(source);
        }

        @Override
        public BadgeData[] newArray(int size) {
            return new BadgeData[size];
        }
    };
}
