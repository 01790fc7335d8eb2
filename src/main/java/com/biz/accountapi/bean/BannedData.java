/*
 * Carries a ban's type, permanence and expiry, and passes them between Android components as a
 * Parcelable. The CREATOR rebuilds an instance through the public no-arg constructor and the
 * setters, not through a Parcel constructor.
 */
package com.biz.accountapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BannedData implements Parcelable {

    private String banType;
    /**
     * Kept as a String, not a boolean, so callers compare its text themselves; it can be null
     * after reading a Parcel that was written with null.
     */
    private String isPermanent;
    private long banExpireTime;

    public long getBanExpireTime() {
        return banExpireTime;
    }

    public String getBanType() {
        return banType;
    }

    public String getIsPermanent() {
        return isPermanent;
    }

    public void setBanExpireTime(long banExpireTime) {
        this.banExpireTime = banExpireTime;
    }

    public void setBanType(String banType) {
        this.banType = banType;
    }

    public void setIsPermanent(String isPermanent) {
        this.isPermanent = isPermanent;
    }

    public BannedData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.banType);
        dest.writeString(this.isPermanent);
        // banExpireTime defaults to 0 when never set and is written as is.
        dest.writeLong(this.banExpireTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BannedData> CREATOR = new Creator<BannedData>() {
        @Override
        public BannedData createFromParcel(Parcel source) {
            BannedData bannedData = new BannedData();
            // same order as writeToParcel
            bannedData.setBanType(source.readString());
            bannedData.setIsPermanent(source.readString());
            bannedData.setBanExpireTime(source.readLong());
            return bannedData;
        }

        @Override
        public BannedData[] newArray(int size) {
            return new BannedData[size];
        }
    };
}
