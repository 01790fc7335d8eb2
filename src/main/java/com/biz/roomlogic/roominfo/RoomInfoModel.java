/*
 * Adds the current user's id from LoginRouter to each request map and hands it to the matching
 * RoomApi call, returning that call's Flowable unchanged. Every method writes into the caller's
 * map instead of copying it, so the caller's map holds the added keys afterwards. No request is
 * sent here; the Flowable runs only once a subscriber such as RoomInfoPresenter subscribes to it.
 */
package com.biz.roomlogic.roominfo;

import com.biz.accountapi.LoginRouter;
import com.biz.netlib.RetrofitFactory;
import com.biz.netlib.bean.ApiResponseEntity;
import com.biz.roomlogic.api.RoomApi;
import com.biz.roomlogic.entity.RoomItemEntity;
import com.biz.roomlogic.entity.RoomUserProfile;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

/**
 * 房间信息
 */
public class RoomInfoModel implements RoomInfoContract.Model {


    @Override
    public Flowable<ApiResponseEntity<RoomInfoBean>> getRoomInfo(Map<String, String> params) {
        // Any "uid" the caller already put in the map is replaced by the logged-in user's id; the
        // same step opens every other method in this class.
        params.put("uid", LoginRouter.getUserId());
        return RetrofitFactory.getApi(RoomApi.class).getRoomInfo(params);
    }
    /*** 更新房间信息
     *
     * @param params
     * @return
     */
    @Override
    public Flowable<ApiResponseEntity<RoomInfoBean>> updateRoomInfo(Map<String, String> params){
        params.put("uid", LoginRouter.getUserId());
        return RetrofitFactory.getApi(RoomApi.class).updateRoomInfo(params);
    }

    @Override
    public Flowable<ApiResponseEntity<Boolean>> followRoom(Map<String, String> params) {
        params.put("uid", LoginRouter.getUserId());
        return RetrofitFactory.getApi(RoomApi.class).followRoom(params);
    }

    @Override
    public Flowable<ApiResponseEntity<Boolean>> unFollowRoom(Map<String, String> params) {
        params.put("uid", LoginRouter.getUserId());
        return RetrofitFactory.getApi(RoomApi.class).unFollowRoom(params);
    }

    /*** 获取房间管理员信息
     *
     * @param parmas
     * @return
     */
    @Override
    public Flowable<ApiResponseEntity<List<RoomManagerBean>>> getRoomManagerList(Map<String, String> parmas){
        parmas.put("uid", LoginRouter.getUserId());
        return RetrofitFactory.getApi(RoomApi.class).getRoomManagerList(parmas);
    }
    /*** 取消管理员
     *
     * @param parmas
     * @return
     */
    @Override
    public Flowable<ApiResponseEntity<Boolean>> cancelManager(Map<String, String> parmas){
        parmas.put("uid", LoginRouter.getUserId());
        return RetrofitFactory.getApi(RoomApi.class).cancelManager(parmas);
    }
    /*** 获取成员信息
     *
     * @param parmas
     * @return
     */
    @Override
    public Flowable<ApiResponseEntity<RoomUserProfile>> getRoomUserProfile(Map<String, String> parmas){
        parmas.put("uid", LoginRouter.getUserId());
        return RetrofitFactory.getApi(RoomApi.class).getRoomUserProfile(parmas);
    }

    @Override
    public Flowable<ApiResponseEntity<RoomItemEntity>> creatRoom(Map<String, String> params) {
        params.put("uid", LoginRouter.getUserId());
        // After "uid", three room settings are fixed to the literal values shown, replacing
        // whatever the caller passed under those keys, so room creation always sends these values;
        // the request then goes to createRoomflow.
        params.put("modeId","1");
        params.put("seatState", "0");
        params.put("channelType", "1");
        return RetrofitFactory.getApi(RoomApi.class).createRoomflow(params);
    }
}
