/*
 * Generic API response adding a Gson-mapped "data" payload to the inherited non-data response
 * fields.
 */
package com.biz.netlib.bean;

import com.google.gson.annotations.SerializedName;

public class ApiResponseEntity<Data> extends ApiResponseNonDataWareEntity {

    @SerializedName("data")
    protected Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


}
