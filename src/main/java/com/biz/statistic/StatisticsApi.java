/*
 * Retrofit endpoints that post form-encoded statistics parameters; logEvent also sends a logEvent
 * header.
 */
package com.biz.statistic;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * description: 通用统计
 */
public interface StatisticsApi {

    @FormUrlEncoded
    @POST("/bi/collect")
    Call<ResponseBody> statistics(@FieldMap Map<String, Object> params);

    /**
     * StatisticsCore picks this endpoint when the parameters contain logType.
     */
    @Headers("logEvent:1")
    @FormUrlEncoded
    @POST("/bi/stat/logevent")
    Call<ResponseBody> logEvent(@FieldMap Map<String, Object> params);
}
