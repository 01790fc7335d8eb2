/*
 * Describes a resource by id, type and URL, and offers four ways to carry it: Gson mapping through
 * the annotated fields, Java serialization, Parcelable, and a JSONObject built by toJson. Parcel
 * reading goes through readFromParcel, which the CREATOR calls on a fresh instance, so its field
 * order must track writeToParcel.
 */
package com.biz.accountapi.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CarEffect implements Serializable, Parcelable {
    @Expose
    @SerializedName("resourceId")
    private String resourceId;

    @Expose
    @SerializedName("resourceType")
    private int resourceType;

    @Expose
    @SerializedName("resourceUrl")
    private String resourceUrl;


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
        dest.writeString(this.resourceId);
        dest.writeInt(this.resourceType);
        dest.writeString(this.resourceUrl);
    }

    /**
     * Reads id, type and URL in the order writeToParcel wrote them, overwriting the current
     * values.
     */
    public void readFromParcel(Parcel source) {
        this.resourceId = source.readString();
        this.resourceType = source.readInt();
        this.resourceUrl = source.readString();
    }

    public static final Creator<CarEffect> CREATOR = new Creator<CarEffect>() {
        @Override
        public CarEffect createFromParcel(Parcel source) {
            CarEffect carEffect = new CarEffect();
            carEffect.readFromParcel(source);
            return carEffect;
        }

        @Override
        public CarEffect[] newArray(int size) {
            return new CarEffect[size];
        }
    };

    /**
     * 资源id或url为空
     */
    public boolean isNotValid() {
        // Only id and URL are checked; resourceType is not, so a type of 0 with both strings set
        // still counts as valid.
        return TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(resourceUrl);
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // putOpt skips null values, so a null resourceId or resourceUrl is left out of the
            // JSON rather than stored as null.
            object.putOpt("resourceId", this.resourceId);
            object.putOpt("resourceType", this.resourceType);
            object.putOpt("resourceUrl", this.resourceUrl);
        } catch (JSONException ignore) {
        }
        // Any JSONException is ignored, so the returned object holds whatever keys were put before
        // it.
        return object;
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
