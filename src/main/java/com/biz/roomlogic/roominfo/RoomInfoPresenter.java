/*
 * Turns view actions on room info into model requests and routes each outcome back to the view and
 * to app-wide listeners. Every method subscribes the model's Flowable through subscribe with a
 * BaseSubscriber built from mView. On success it updates the view and, for some calls, sends
 * RoomNotificationCenter notifications, FollowRoomEvent posts or statistics events. On failure it
 * calls the base onError first and then RetrofitFactory.handleError. The cover update is the only
 * multi-step flow: it uploads the image, reads the returned id and then runs the normal room
 * update.
 */
package com.biz.roomlogic.roominfo;

import android.net.Uri;
import android.text.TextUtils;

import com.biz.accountapi.LoginRouter;
import com.biz.language.LanguageController;
import com.biz.netlib.RetrofitFactory;
import com.biz.netlib.bean.ApiResponseEntity;
import com.biz.netlib.upload.FileUploadManager;
import com.biz.roomapi.RoomObserver;
import com.biz.roomlogic.R;
import com.biz.roomlogic.entity.RoomItemEntity;
import com.biz.roomlogic.entity.RoomUserProfile;
import com.biz.roomlogic.module.event.FollowRoomEvent;
import com.biz.roomlogic.module.helper.RoomEventHelper;
import com.biz.roomlogic.module.helper.RoomInfoHelper;
import com.biz.roomlogic.notify.RoomNotificationCenter;
import com.biz.statistic.StatisticsUtils;
import com.biz.utils.toast.ToastUtils;
import com.biz.widget.mvp.BaseSubscriber;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 房间信息
 *
 *
 */
public class RoomInfoPresenter extends RoomInfoContract.Presenter<RoomInfoModel> {

    @Override
    public void getRoomInfo(Map<String,String> params) {
        // The room info in the response goes straight to the view; this method sends no
        // notifications.
        subscribe(mModel.getRoomInfo(params),new BaseSubscriber<ApiResponseEntity<RoomInfoBean>>(mView,true){
            @Override
            protected void onSuccess(ApiResponseEntity<RoomInfoBean> model) {
                mView.refreshRoomInfo(model.getData());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Runs after super.onError, so the base subscriber's own error handling comes
                // before the shared network error handling; every callback in this class uses the
                // same order.
                RetrofitFactory.handleError(e,true);
            }
        });
    }

    @Override
    public void updateRoomInfo(final Map<String, String> params) {
        // params is final because onSuccess reads it again to see which fields this request
        // changed.
        subscribe(mModel.updateRoomInfo(params),new BaseSubscriber<ApiResponseEntity<RoomInfoBean>>(mView,true){
            @Override
            protected void onSuccess(ApiResponseEntity<RoomInfoBean> model) {
                // Notifications go out only for the keys this request carried; for example, a map
                // with just "notice" sends only CHANGE_ROOM_NOTICE, using the notice returned by
                // the server.
                if (params.containsKey("roomName")) {
                    RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getCHANGE_ROOM_NAME(), model.getData().getRoomName());
                }
                if (params.containsKey("notice")) {
                    RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getCHANGE_ROOM_NOTICE(), model.getData().getNotice());
                }
                // The success toast, the view update and the dialog dismissal run only after the
                // notifications, and only on this success path, so a failed update leaves the edit
                // dialog open.
                ToastUtils.show(LanguageController.getInstance().getString("account_modified_success", R.string.account_modified_success));
                mView.updateRoomInfoFinish(model.getData());
                mView.dismissModifyDiolog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RetrofitFactory.handleError(e,true);
            }
        });
    }

    @Override
    public void updateRoomCover(final Map<String, String> params, String url) {
        // These extra upload fields are sent with the file; "source" is set to "avatar" even
        // though the image is a room cover.
        HashMap<String, String> fileParams = new HashMap<>();
        fileParams.put("source", "avatar");
        // Starts the image upload to the base URL plus "/upload/picture", and chains the room
        // update onto the upload's response text, so the update starts only after the upload has
        // produced a response.
        Flowable<ApiResponseEntity<RoomInfoBean>> flowable = FileUploadManager.SyncUploadCompressNoError("file",RetrofitFactory.getBaseUrl()+ "/upload/picture", url, "file", fileParams)
                .flatMap(new Function<String, Flowable<ApiResponseEntity<RoomInfoBean>>>() {
                    @Override
                    public Flowable<ApiResponseEntity<RoomInfoBean>> apply(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The "ec" code only goes into the failure message, and it becomes -1 when
                        // the response has no such field.
                        int ec = jsonObject.optInt("ec", -1);
                        // If there is no "data" object, or its "guidId" is missing or empty, the
                        // exception ends the chain before any room update, and it reaches onError
                        // below.
                        if (data == null || TextUtils.isEmpty(data.optString("guidId"))) {
                            throw new Exception("upload picture failed, ec=" + ec);
                        }
                        // The decoded guidId becomes the "photo" value in the caller's map, and
                        // updateRoomInfo then sends it together with any other fields already in
                        // that map.
                        params.put("photo", Uri.decode(data.optString("guidId")));
                        return mModel.updateRoomInfo(params);
                    }
                });

        // Unlike updateRoomInfo, success here does not call updateRoomInfoFinish or
        // dismissModifyDiolog; it only refreshes the room info shown.
        subscribe(flowable,new BaseSubscriber<ApiResponseEntity<RoomInfoBean>>(mView,true){
            @Override
            protected void onSuccess(ApiResponseEntity<RoomInfoBean> model) {
                // Both checks must pass before anything runs, so an unsuccessful response or one
                // with no data ends with no toast and no update.
                if (model.isSuccessful()&& model.getData() != null) {
                    ToastUtils.show(LanguageController.getInstance().getString("account_modified_success", R.string.account_modified_success));
                    // The cached room profile in RoomInfoHelper is updated only when both the room
                    // info and its profile exist, so screens that read the cache see the new
                    // photo.
                    if(RoomInfoHelper.getInstance().getRoomInfo()!=null&&RoomInfoHelper.getInstance().getRoomInfo().getRoomProfileDTO()!=null){
                        RoomInfoHelper.getInstance().getRoomInfo().getRoomProfileDTO().setPhoto(model.getData().getPhoto());
                    }
                    // The photo sent to observers is the one from the server response, not the one
                    // sent in the request.
                    RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getCHANGE_ROOM_PHOTO(),model.getData().getPhoto());
                    mView.refreshRoomInfo(model.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RetrofitFactory.handleError(e,true);
            }
        });
    }

    @Override
    public void followRoom(Map<String,String> params) {
        subscribe(mModel.followRoom(params),new BaseSubscriber<ApiResponseEntity<Boolean>>(mView,true){
            @Override
            protected void onSuccess(ApiResponseEntity<Boolean> model) {
                // The view, the FollowRoomEvent and the statistics event all get true on success;
                // on failure only the statistics event is sent, with result "0".
                mView.refreshFollow(true);
                //发送房间关注事件
                RoomEventHelper.postEvent(new FollowRoomEvent(true));

                // user_type is "1" when the current user is a room manager and "2" otherwise, and
                // it is looked up again in the error path.
                String user_type = RoomInfoHelper.getInstance().isRoomManager()?"1":"2";
                // An empty room id is sent as "" so the field is always present; "from" is always
                // "2" and "result" is "1" here.
                StatisticsUtils.with("8-16")
                        .addEventInfo(
                                "target_room_id", TextUtils.isEmpty(RoomInfoHelper.getInstance().getRoomId())?"":RoomInfoHelper.getInstance().getRoomId(),
                                "user_type", user_type,
                                "from", "2",
                                "result", "1"
                        )
                        .send();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RetrofitFactory.handleError(e,true);

                // Same statistics event as on success, but with result "0", so failed follows are
                // counted too.
                String user_type = RoomInfoHelper.getInstance().isRoomManager()?"1":"2";
                StatisticsUtils.with("8-16")
                        .addEventInfo(
                                "target_room_id", TextUtils.isEmpty(RoomInfoHelper.getInstance().getRoomId())?"":RoomInfoHelper.getInstance().getRoomId(),
                                "user_type", user_type,
                                "from", "2",
                                "result", "0"
                        )
                        .send();
            }
        });
    }

    @Override
    public void unFollowRoom(Map<String,String> params) {
        subscribe(mModel.unFollowRoom(params),new BaseSubscriber<ApiResponseEntity<Boolean>>(mView,true){
            @Override
            protected void onSuccess(ApiResponseEntity<Boolean> model) {
                // Mirror of followRoom with false for the view and the event, and statistics event
                // "8-17" in place of "8-16".
                mView.refreshFollow(false);
                //发送房间关注事件
                RoomEventHelper.postEvent(new FollowRoomEvent(false));

                String user_type = RoomInfoHelper.getInstance().isRoomManager()?"1":"2";
                // Same fields as the follow event; only the event id differs, and "result" is "1"
                // on success.
                StatisticsUtils.with("8-17")
                        .addEventInfo(
                                "target_room_id", TextUtils.isEmpty(RoomInfoHelper.getInstance().getRoomId())?"":RoomInfoHelper.getInstance().getRoomId(),
                                "user_type", user_type,
                                "from", "2",
                                "result", "1"
                        )
                        .send();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RetrofitFactory.handleError(e,true);

                String user_type = RoomInfoHelper.getInstance().isRoomManager()?"1":"2";
                StatisticsUtils.with("8-17")
                        .addEventInfo(
                                "target_room_id", TextUtils.isEmpty(RoomInfoHelper.getInstance().getRoomId())?"":RoomInfoHelper.getInstance().getRoomId(),
                                "user_type", user_type,
                                "from", "2",
                                "result", "0"
                        )
                        .send();
            }
        });
    }
    /*** 获取房间管理员信息
     *
     * @param parmas
     */
    @Override
    public void getRoomManagerList(Map<String,String> parmas){
        // The manager list goes to the view exactly as returned, with no filtering or sorting.
        subscribe(mModel.getRoomManagerList(parmas),new BaseSubscriber<ApiResponseEntity<List<RoomManagerBean>>>(mView,true){
            @Override
            protected void onSuccess(ApiResponseEntity<List<RoomManagerBean>> model) {
                mView.refreshManagetList(model.getData());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // adminNetError is called before the shared error handling so the view can reset
                // its manager screen; the View's default version does nothing.
                mView.adminNetError();
                RetrofitFactory.handleError(e,true);
            }
        });
    }

    /*** 取消管理员
     *
     * @param parmas
     */
    @Override
    public void cancelManager(final Map<String,String> parmas){
        // params is final because onSuccess reads "remoteUid" from the same map after the request
        // finishes.
        subscribe(mModel.cancelManager(parmas),new BaseSubscriber<ApiResponseEntity<Boolean>>(mView,true){
            @Override
            protected void onSuccess(ApiResponseEntity<Boolean> model) {
                // The removed manager's id comes from the request map, not the response, so the
                // caller must put "remoteUid" in it; if it is missing, the view gets null.
                mView.removeManagerFinish(parmas.get("remoteUid"));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RetrofitFactory.handleError(e,true);
            }
        });
    }
    /*** 获取成员信息
     *
     * @param parmas
     */
    @Override
    public void getRoomUserProfile(Map<String, String> parmas) {
        // The model also puts "uid" into the same map before sending, from the same LoginRouter
        // source, so the request carries the model's value.
        parmas.put("uid", LoginRouter.getUserId());
        subscribe(mModel.getRoomUserProfile(parmas),new BaseSubscriber<ApiResponseEntity<RoomUserProfile>>(mView,true){
            @Override
            protected void onSuccess(ApiResponseEntity<RoomUserProfile> users) {
                mView.refreshUserProfile(users.getData());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RetrofitFactory.handleError(e,true);
            }
        });
    }

    @Override
    public void createRoom(Map<String, String> params) {
        // The model adds the user id and the fixed room settings; the created room from the
        // response goes to createRoomSucess.
        subscribe(mModel.creatRoom(params), new BaseSubscriber<ApiResponseEntity<RoomItemEntity>>(mView,true) {
            @Override
            protected void onSuccess(ApiResponseEntity<RoomItemEntity> entity) {
                mView.createRoomSucess(entity.getData());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RetrofitFactory.handleError(e,true);
            }
        });
    }


}
