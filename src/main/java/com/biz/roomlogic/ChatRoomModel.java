/*
 * Supplies the share-URL request by passing the parameter map to getShareUrl on the RoomApi
 * interface obtained from RetrofitFactory.
 */
package com.biz.roomlogic;

import com.biz.netlib.RetrofitFactory;
import com.biz.netlib.bean.ApiResponseEntity;
import com.biz.roomlogic.api.RoomApi;
import com.biz.roomlogic.entity.ShareUrlEntity;

import io.reactivex.Flowable;

import java.util.Map;

public class ChatRoomModel implements ChatRoomContract.Model{

    @Override
    public Flowable<ApiResponseEntity<ShareUrlEntity>> getShareUrl(Map<String, String> params) {
        return RetrofitFactory.getApi(RoomApi.class).getShareUrl(params);
    }
}
