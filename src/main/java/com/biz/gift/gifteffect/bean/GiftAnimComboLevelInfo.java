/*
 * Holds per-level material for combo gifts. Gson reads it from JSON under the keys level2 and
 * level3, and it passes between Android components as a Parcelable. Each level's material carries
 * the repeat count that reaches it (JSON key eventNum), an image and an optional gift effect.
 * Either level may be absent, leaving its field null.
 */
package com.biz.gift.gifteffect.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftAnimComboLevelInfo implements Parcelable {
    @Expose
    @SerializedName("level2")
    private ComboLevelMaterial comboLevel2Material;

    @Expose
    @SerializedName("level3")
    private ComboLevelMaterial comboLevel3Material;

    public ComboLevelMaterial getComboLevel2Material() {
        return comboLevel2Material;
    }

    public ComboLevelMaterial getComboLevel3Material() {
        return comboLevel3Material;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the two levels in a fixed order, which the Parcel constructor must read back in the
     * same order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.comboLevel2Material, i);
        parcel.writeParcelable(this.comboLevel3Material, i);
    }

    public GiftAnimComboLevelInfo() {
    }

    protected GiftAnimComboLevelInfo(Parcel parcel) {
        this.comboLevel2Material = parcel.readParcelable(ComboLevelMaterial.class.getClassLoader());
        this.comboLevel3Material = parcel.readParcelable(ComboLevelMaterial.class.getClassLoader());
    }

    public static final Creator<GiftAnimComboLevelInfo> CREATOR = new Creator<GiftAnimComboLevelInfo>() {
        @Override
        public GiftAnimComboLevelInfo createFromParcel(Parcel source) {
            return new GiftAnimComboLevelInfo(source);
        }

        @Override public GiftAnimComboLevelInfo[] newArray(int size) {
            return new GiftAnimComboLevelInfo[size];
        }
    };

    /**
     * ContinuityGiftPlayBean compares levelThreshold with the repeat count: an equal count marks
     * the threshold hit, and any count at or above the threshold reaches this level.
     */
    public static class ComboLevelMaterial implements Parcelable {
        @Expose
        @SerializedName("eventNum")
        private int levelThreshold;

        @Expose
        private String img;

        @Expose
        private GiftEffect giftEffect;

        public int getLevelThreshold() {
            return levelThreshold;
        }

        public String getImg() {
            return img;
        }

        public GiftEffect getGiftEffect() {
            return giftEffect;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * The int, string, effect order here must match the Parcel constructor below; a null
         * effect is written as null and read back as null.
         */
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.levelThreshold);
            parcel.writeString(this.img);
            parcel.writeParcelable(this.giftEffect, i);
        }

        public ComboLevelMaterial() {
        }

        protected ComboLevelMaterial(Parcel parcel) {
            this.levelThreshold = parcel.readInt();
            this.img = parcel.readString();
            this.giftEffect = parcel.readParcelable(GiftEffect.class.getClassLoader());
        }

        public static final Creator<ComboLevelMaterial> CREATOR = new Creator<ComboLevelMaterial>() {
            @Override
            public ComboLevelMaterial createFromParcel(Parcel source) {
                return new ComboLevelMaterial(source);
            }

            @Override public ComboLevelMaterial[] newArray(int size) {
                return new ComboLevelMaterial[size];
            }
        };
    }
}
