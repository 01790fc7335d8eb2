package com.biz.roomlogic.roominfo;

import com.biz.netlib.bean.ApiResponseEntity;
import com.biz.roomlogic.entity.RoomItemEntity;
import com.biz.roomlogic.entity.RoomUserProfile;
import com.biz.widget.mvp.BaseModel;
import com.biz.widget.mvp.BasePresenter;
import com.biz.widget.mvp.BaseView;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

/**
 *  房间信息contract
 *
 *
 */
public interface RoomInfoContract {

    /**
     * Callbacks the presenter makes on the main view. removeManagerFinish and adminNetError have
     * empty defaults, so a view only overrides them if it shows admin lists.
     */
    interface View extends BaseView{

        /***
         * 刷新房间信息
         * @param roomInfo
         */
        void refreshRoomInfo(RoomInfoBean roomInfo);
        /***
         * 刷新管理员列表
         * @param list
         */
        void refreshManagetList(List<RoomManagerBean> list);
        /*** 刷新关注状态
         *
         * @param isFollow
         */
        void refreshFollow(boolean isFollow);
        /*** 编辑房间信息完成
         *
         * @param roomInfo
         */
        void updateRoomInfoFinish(RoomInfoBean roomInfo);
        /*** 刷新成员信息
         *
         * @param users
         */
        void refreshUserProfile(RoomUserProfile users);
        /**
         * The presenter calls this only after a successful updateRoomInfo, right after
         * updateRoomInfoFinish. On error the modify dialog stays open.
         */
        void dismissModifyDiolog();

        /**
         * 创建房间成功
         * @param entity
         */
        void createRoomSucess(RoomItemEntity entity);
        /*** 解除成员管理员
         *
         * @param remoteUid
         */
        default void removeManagerFinish(String remoteUid){}
        /*** 网络错误
         *
         */
        default void adminNetError(){}

    }

    /**
     * Every method takes the caller's params map, and the implementation writes "uid" into it.
     * Pass a mutable map, and expect it to be changed after the call.
     */
    interface Model extends BaseModel{
        /***
         * 房间简介
         * @param params
         * @return
         */
        Flowable<ApiResponseEntity<RoomInfoBean>> getRoomInfo(Map<String, String> params);
        /*** 更新房间信息
         *
         * @param params
         * @return
         */
        Flowable<ApiResponseEntity<RoomInfoBean>> updateRoomInfo(Map<String, String> params);
        /*** 关注
         *
         * @param params
         * @return
         */
        Flowable<ApiResponseEntity<Boolean>> followRoom(Map<String, String> params);
        /*** 取消关注
         *
         * @param params
         * @return
         */
        Flowable<ApiResponseEntity<Boolean>> unFollowRoom(Map<String, String> params);
        /*** 获取房间管理员信息
         *
         * @param parmas
         * @return
         */
        Flowable<ApiResponseEntity<List<RoomManagerBean>>> getRoomManagerList(Map<String, String> parmas);
        /*** 取消管理员
         *
         * @param parmas
         * @return
         */
        Flowable<ApiResponseEntity<Boolean>> cancelManager(Map<String, String> parmas);
        /*** 获取成员信息
         *
         * @param parmas
         * @return
         */
        Flowable<ApiResponseEntity<RoomUserProfile>> getRoomUserProfile(Map<String, String> parmas);

        /**
         * 创建房间
         * @param params
         * @return
         */
        Flowable<ApiResponseEntity<RoomItemEntity>> creatRoom(Map<String, String> params);
    }

    /**
     * The presenter is bound to a model that implements this contract's Model and to this
     * contract's View. Its methods are package-private, so only classes in this package can call
     * them.
     */
    abstract class Presenter<Model extends RoomInfoContract.Model> extends BasePresenter<Model,View>{

        /**
         * 获取房间信息
         * @param params
         */
        abstract void getRoomInfo(Map<String,String> params);
        /**
         * 更新房间信息
         * @param params
         */
        abstract void updateRoomInfo(Map<String,String> params);
        /*** 更新房间封面
         *
         * @param params
         */
        abstract void updateRoomCover(final Map<String,String> params,String url);
        /**
         * 房间是否关注
         * @param params
         */
        abstract void followRoom(Map<String,String> params);
        /**
         * 房间是否取消关注
         * @param params
         */
        abstract void unFollowRoom(Map<String,String> params);
        /**
         * 获取房间管理员列表
         * @param params
         */
        abstract void getRoomManagerList(Map<String,String> params);
        /**
         * 取消管理员
         * @param parmas
         */
        abstract void cancelManager(Map<String,String> parmas);
        /*** 获取成员信息
         *
         * @param parmas
         */
        abstract void getRoomUserProfile(Map<String, String> parmas);

        /**
         * 创建房间
         * @param params
         */
        abstract void createRoom(Map<String, String> params);


    }

}
