/*
 * Holds a float array that Gson fills from the JSON key "a_v" and hands back through plain
 * accessors.
 */
package com.biz.gift.giftlib.anim.model;

import com.google.gson.annotations.SerializedName;

public class MixSetting {
    @SerializedName("a_v")
    private float[] ratio;

    public void setRatio(float[] ratios) {
        this.ratio = ratios;
    }

    public float[] getRatio() {
        return ratio;
    }
}
