/*
 * Describes one gift effect resource by its id, type and download URL, and carries it through
 * Gson, Android parcels and org.json. writeToParcel and readFromParcel must keep the same field
 * order, because CREATOR rebuilds an instance by calling readFromParcel, so a new field has to be
 * added at the same position in both. isNotValid decides whether the resource can be fetched at
 * all.
 */
package com.biz.gift.gifteffect.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.biz.utils.module_log.LogUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物特效资源实体
 */
public class GiftEffect implements Serializable,Parcelable {
    @Expose
    @SerializedName("resourceId")
    private String resourceId;//礼物特效id
    @Expose
    @SerializedName("resourceType")
    private int resourceType;//礼物特效类型
    @Expose
    @SerializedName("resourceUrl")
    private String resourceUrl;//礼物特效资源url

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, type, url must match readFromParcel exactly; a mismatch would shift every
        // later read.
        dest.writeString(this.resourceId);
        dest.writeInt(this.resourceType);
        dest.writeString(this.resourceUrl);
    }
    public void readFromParcel(Parcel source) {
        this.resourceId = source.readString();
        this.resourceType = source.readInt();
        this.resourceUrl = source.readString();
    }
    public static final Parcelable.Creator<GiftEffect> CREATOR = new Parcelable.Creator<GiftEffect>() {
        @Override
        public GiftEffect createFromParcel(Parcel source) {
            // The object is built with the implicit no-arg constructor and then filled in place,
            // so readFromParcel is the one place that defines the read order.
            GiftEffect bean = new GiftEffect();
            bean.readFromParcel(source);
            return bean;
        }
        @Override
        public GiftEffect[] newArray(int size) {
            return new GiftEffect[size];
        }
    };
    /**
     * True when either the id or the URL is null or empty; the type is not checked, so a type of 0
     * still counts as valid.
     */
    public boolean isNotValid() {
        return TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(resourceUrl);
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt leaves out a key whose value is null, so a missing id or URL is absent from
            // the JSON rather than written as null; the int type is always present.
            jsonObject.putOpt("resourceId", resourceId);
            jsonObject.putOpt("resourceType", resourceType);
            jsonObject.putOpt("resourceUrl", resourceUrl);
        } catch (JSONException e) {
            LogUtils.w("GiftEffect", e.toString());
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "GiftEffect{" +
                "resourceId='" + resourceId + '\'' +
                ", resourceType=" + resourceType +
                ", resourceUrl='" + resourceUrl + '\'' +
                '}';
    }
}
