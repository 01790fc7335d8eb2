/*
 * Retrofit service with one form-encoded POST returning a Flowable of the response entity.
 */
package com.biz.media;

import com.biz.netlib.bean.ApiResponseNonDataWareEntity;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MediaApi {

    /**
     * Each map entry is sent as one form field.
     */
    @FormUrlEncoded
    @POST("game/voice/index/updateRoomUserStatus")
    Flowable<ApiResponseNonDataWareEntity> updateRoomInfo(@FieldMap Map<String, String> params);
}
