package com.biz.netlib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response envelope without data: the code ec and message em. ec 0 or 200 means success.
 */
public class ApiResponseNonDataWareEntity implements Serializable {

    @SerializedName("ec")
    protected int ec;

    @SerializedName("em")
    protected String em;

    public int getEc() {
        return ec;
    }

    public void setEc(int ec) {
        this.ec = ec;
    }

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public boolean isSuccessful() {
        return ec == 0 || ec == 200;
    }
}
