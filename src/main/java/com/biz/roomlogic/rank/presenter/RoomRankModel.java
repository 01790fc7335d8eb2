/*
 * Fetches gift-rank data through the Retrofit-built RoomApi, returning each call as a Single
 * composed with NetRequestTransformer; the request runs only when the presenter subscribes.
 */
package com.biz.roomlogic.rank.presenter;

import com.biz.netlib.RetrofitFactory;
import com.biz.netlib.util.NetRequestTransformer;
import com.biz.roomlogic.api.RoomApi;

import io.reactivex.Single;

import java.util.Map;

public class RoomRankModel implements RoomRankContract.Model {
    @Override
    public Single<RoomRankData> queryGiftRank(Map<String, String> params) {
        // params goes unchanged to RoomApi.queryGiftRank; no keys are added here.
        return RetrofitFactory.getApi(RoomApi.class).queryGiftRank(params)
                .compose(new NetRequestTransformer<>());
    }

    @Override
    public Single<RoomRankInfoData> queryGiftRankInfo() {
        return RetrofitFactory.getApi(RoomApi.class).queryGiftRankInfo()
                .compose(new NetRequestTransformer<>());
    }
}
