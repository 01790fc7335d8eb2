/*
 * Retrofit service for the room backend's HTTP calls: search, create, enter and leave rooms, seat
 * and mic actions, room lists, manager and moderation actions, backgrounds and gift ranks.
 * Retrofit builds the implementation, and each call is independent, so no state is shared between
 * methods. Each call comes in one of three styles: a suspend function that returns the parsed
 * wrapper, an RxJava Flowable, or a Single. Results are parsed into ApiResponseEntity<T> when data
 * is expected, or into ApiResponseNonDataWareEntity when only the outcome matters. Some paths are
 * declared more than once with a different style or signature, such as createRoom and
 * createRoomflow, the two getRoomManagerList variants, and /room/query/profile as both getRoomInfo
 * and queryUserRoom.
 */
package com.biz.roomlogic.api

import com.biz.netlib.bean.ApiResponseEntity
import com.biz.netlib.bean.ApiResponseNonDataWareEntity
import com.biz.roomlogic.entity.RoomAdminEntity
import com.biz.roomlogic.entity.RoomGiftListEntity
import com.biz.roomlogic.entity.RoomHotEntity
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.roomlogic.entity.RoomLeaveRoomEntity
import com.biz.roomlogic.entity.RoomListEntity
import com.biz.roomlogic.entity.RoomMediaEntity
import com.biz.roomlogic.entity.RoomUserProfile
import com.biz.roomlogic.entity.SearchRoomsEntity
import com.biz.roomlogic.entity.SearchUsersEntity
import com.biz.roomlogic.entity.ShareUrlEntity
import com.biz.roomlogic.invite_list.RoomInviteList
import com.biz.roomlogic.online_list.RoomOnlineList
import com.biz.roomlogic.rank.presenter.RoomRankData
import com.biz.roomlogic.rank.presenter.RoomRankInfoData
import com.biz.roomlogic.room_bg.bean.RoomBackgroundList
import com.biz.roomlogic.roombg.bean.RoomBgListBean
import com.biz.roomlogic.roominfo.RoomInfoBean
import com.biz.roomlogic.roominfo.RoomManagerBean
import com.biz.roomlogic.share.ShareFriendList

import io.reactivex.Flowable
import io.reactivex.Single

import java.util.ArrayList
import java.util.HashMap

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RoomApi {

    /**
     * 根据id搜索用户
     */
    @FormUrlEncoded
    @POST("/user/info/likeSearchUserProfile")
    suspend fun searchUser(
        @FieldMap params: Map<String, String>
    ): ApiResponseEntity<SearchUsersEntity>

    /**
     * 根据房间id搜索房间
     */
    @FormUrlEncoded
    @POST("/room/query/likeSearch/hot/list")
    suspend fun searchRoom(
        @FieldMap params: Map<String, String>
    ): ApiResponseEntity<SearchRoomsEntity>

    /**
     * 创建房间
     */
    @FormUrlEncoded
    @POST("/room/ops/createRoom")
    suspend fun createRoom(
        @FieldMap map: Map<String, String>
    ): ApiResponseEntity<RoomItemEntity>

    /**
     * 创建房间
     */
    @FormUrlEncoded
    @POST("/room/ops/createRoom")
    fun createRoomflow(
        @FieldMap map: Map<String, String>
    ): Flowable<ApiResponseEntity<RoomItemEntity>>

    /**
     * 进入房间
     */
    @FormUrlEncoded
    @POST("/room/ops/enterRoom")
    suspend fun enterRoom(
        @FieldMap params: Map<String, String>
    ): ApiResponseEntity<RoomMediaEntity>


    /**
     * 异步查询房间完整信息
     */
    @FormUrlEncoded
    @POST("/room/sync/queryFullRoomInfoAsync")
    suspend fun asyncQueryRoomInfo(
            @FieldMap  params: Map<String, String>
    ): ApiResponseNonDataWareEntity


    /**
     * 离开房间
     */
    @FormUrlEncoded
    @POST("/room/ops/leaveRoom")
    suspend fun leaveRoom(
        @FieldMap params: Map<String, String>
    ): ApiResponseEntity<RoomLeaveRoomEntity>

    /**
     * 发送心跳
     */
    @FormUrlEncoded
    @POST("/room/ops/heartbeat.html")
    suspend fun heartbeat(
        @FieldMap params: Map<String, String>
    ): ApiResponseNonDataWareEntity

    /**
     * 申请上麦位
     */
    @FormUrlEncoded
    @POST("/room/seat/applySeat")
    suspend fun applySeat(
        @FieldMap params: Map<String, String>
    ): ApiResponseNonDataWareEntity

    /**
     * 选择麦位
     */
    @FormUrlEncoded
    @POST("/room/seat/selectSeat")
    suspend fun selectSeat(
        @FieldMap params: Map<String, String>
    ): ApiResponseNonDataWareEntity

    /**
     * 离开麦位
     */
    @FormUrlEncoded
    @POST("/room/seat/leaveSeat")
    suspend fun leaveSeat(
        @FieldMap params: Map<String, String>
    ): ApiResponseEntity<RoomLeaveRoomEntity>

    /**
     *  房间列表，分为一小时内最热 以及最近进入房间
     */
    @FormUrlEncoded
    @POST("/room/query/hot/list")
    suspend fun getHotList(
            @FieldMap map: Map<String, String>
    ): ApiResponseEntity<RoomHotEntity>

    /**
     *  最近进入房间列表,
     */
    @FormUrlEncoded
    @POST("/room/query/recently/list")
    suspend fun getRecentlyList(
            @FieldMap map: Map<String, String>
    ): ApiResponseEntity<RoomListEntity>

    /**
     *  关注房间列表
     */
    @FormUrlEncoded
    @POST("/room/query/following/list")
    suspend fun getFollowingList(
            @FieldMap map: Map<String, String>
    ): ApiResponseEntity<RoomListEntity>

    /**
     *  查询房间场景信息
     */
    @FormUrlEncoded
    @POST("/room/query/profile")
    fun getRoomInfo(
        @FieldMap map: Map<String, String>
    ): Flowable<ApiResponseEntity<RoomInfoBean>>

    /**
     *  更新房间场景信息
     */
    @FormUrlEncoded
    @POST("/room/user/updateRoomProfile")
    fun updateRoomInfo(
        @FieldMap map: Map<String, String>
    ): Flowable<ApiResponseEntity<RoomInfoBean>>

    /**
     *  关注房间
     */
    @FormUrlEncoded
    @POST("/room/ops/followRoom")
    fun followRoom(
        @FieldMap map: Map<String, String>
    ): Flowable<ApiResponseEntity<Boolean>>

    /**
     *  取消关注房间
     */
    @FormUrlEncoded
    @POST("/room/ops/unfollowRoom")
    fun unFollowRoom(
        @FieldMap map: Map<String, String>
    ): Flowable<ApiResponseEntity<Boolean>>

    /**
     *  查询房间在线用户列表
     */
    @FormUrlEncoded
    @POST("/room/user/getRoomOnlineUserList")
    suspend fun getOnlineList(
        @FieldMap params: Map<String, String>
    ): ApiResponseEntity<RoomOnlineList>

    /**
     *  房间内离开队列列表接口
     */
    @FormUrlEncoded
    @POST("/room/user/getRoomQueueList")
    suspend fun getRoomQueueList(
        @FieldMap params: Map<String, String>
    ): ApiResponseEntity<RoomOnlineList>

    /**
     *  获取所有座位的用户信息
     */
    @FormUrlEncoded
    @POST("/room/seat/getAllSeatUsers")
    suspend fun getAllSeatUsers(
        @FieldMap params: Map<String, String>
    ): ApiResponseEntity<RoomOnlineList>

    /**
     *  查询房间内允许被邀请上麦的用户列表接口
     */
    @FormUrlEncoded
    @POST("/room/user/getRoomInviteUserList")
    suspend fun getInviteList(
        @FieldMap params: Map<String, String>
    ): ApiResponseEntity<RoomInviteList>


    /**
     * 查询用户房间资料
     */
    @FormUrlEncoded
    @POST("/room/user/info/getRoomUserProfile")
    fun getRoomUserProfile(
        @FieldMap map: Map<String, String>
    ): Flowable<ApiResponseEntity<RoomUserProfile>>

    /**
     * 获取分享url
     */
    @FormUrlEncoded
    @POST("/share/getShareUrl")
    fun getShareUrl(
        @FieldMap params: Map<String, String>
    ): Flowable<ApiResponseEntity<ShareUrlEntity>>

    /**
     * 获取分享好友列表
     */
    @FormUrlEncoded
    @POST("/user/interact/getFriendList")
    suspend fun getFriendList(
        @FieldMap params: HashMap<String, String>
    ): ApiResponseEntity<ShareFriendList>

    /**
     * 修改麦位锁定状态
     * lock = 0 解锁操作
     * lock = 1 锁定操作
     */
    @FormUrlEncoded
    @POST("/room/manage/lockSeat")
    suspend fun lockSeat(
            @Field("type") type: Int, // 0：表示全局状态；1：表示布局状态
            @Field("roomId") roomId: String,
            @Field("seatId") seatId: Int,
            @Field("uid") uid: String
    ): ApiResponseNonDataWareEntity

    /**
     * 开启/关闭文字禁言
     * （禁言1为开启禁言，0为关闭禁言）
     */
    @FormUrlEncoded
    @POST("/room/manage/muteText")
    suspend fun muteText(
            @Field("type") type: Int,
            @Field("roomId") roomId: String,
            @Field("remoteUid") userId: String,
            @Field("uid") uid: String
    ): ApiResponseNonDataWareEntity

    /**
     * 清屏
     */
    @FormUrlEncoded
    @POST("/room/manage/clearScreenMessage")
    suspend fun clearScreenMessage(
            @Field("roomId") roomId: String,
            @Field("uid") uid: String
    ): ApiResponseNonDataWareEntity

    /**
     *  根据房间ID查询房管列表
     */
    @FormUrlEncoded
    @POST("/room/manage/getRoomManagerList")
    fun getRoomManagerList(
        @FieldMap map: Map<String, String>
    ): Flowable<ApiResponseEntity<List<RoomManagerBean>>>

    /**
     *  根据房间ID查询房管列表
     */
    @FormUrlEncoded
    @POST("/room/manage/getRoomManagerList")
    suspend fun getRoomManagerListKt(
        @FieldMap map: Map<String, String>
    ): ApiResponseEntity<List<RoomManagerBean>>

    /**
     *  添加房管
     */
    @FormUrlEncoded
    @POST("/room/manage/addRoomManager")
    fun addManager(
        @FieldMap map: Map<String, String>
    ): Flowable<ApiResponseEntity<Boolean>>

    /**
     *  删除房管
     */
    @FormUrlEncoded
    @POST("/room/manage/removeRoomManager")
    fun cancelManager(
        @FieldMap map: Map<String, String>
    ): Flowable<ApiResponseEntity<Boolean>>

    /**
     *  处理申请上麦位的用户
     */
    @FormUrlEncoded
    @POST("/room/manage/opApplySeatUser")
    suspend fun opApplySeatUser(
            @FieldMap params: Map<String, String>
    ): ApiResponseNonDataWareEntity
    /**
     *  麦位禁音
     */
    @FormUrlEncoded
    @POST("/room/manage/muteSeat")
    suspend fun muteSeat(
            @Field("type") type: Int,
            @Field("roomId") roomId: String,
            @Field("seatId") seatId: Int,
            @Field("uid") uid: String
    ): ApiResponseNonDataWareEntity

    /**
     *  邀请上麦位
     */
    @FormUrlEncoded
    @POST("/room/manage/seatInvite")
    suspend fun seatInvite(
            @Field("roomId") roomId: String,
            @Field("remoteUid") userId: String,
            @Field("seatId") seatId: Int?, // 如果 seatId = null 则表示邀请上麦位；seatId = 0～n 时 为指定麦位邀请上麦
            @Field("uid") uid: String
    ): ApiResponseNonDataWareEntity

    /**
     *  接受上嘛位
     */
    @FormUrlEncoded
    @POST("/room/seat/acceptSeatInvite")
    suspend fun acceptSeatInvite(
            @Field("roomId") roomId: String,
            @Field("remoteUid") userId: String,
            @Field("seatId") seatId: Int?,
            @Field("uid") uid: String
    ): ApiResponseNonDataWareEntity

    /**
     *  拒绝上嘛位
     */
    @FormUrlEncoded
    @POST("/room/seat/rejectSeatInvite")
    suspend fun rejectSeatInvite(
            @Field("roomId") roomId: String,
            @Field("uid") uid: String
    ): ApiResponseNonDataWareEntity

    /**
     *  踢麦位
     */
    @FormUrlEncoded
    @POST("/room/manage/kickRoomPlayer")
    suspend fun kickRoomPlayer(
            @Field("roomId") roomId: String,
            @Field("remoteUid") userId: String,
            @Field("seatId") seatId: Int,
            @Field("uid") uid: String
    ): ApiResponseNonDataWareEntity

    /**
     *  踢出房间
     */
    @FormUrlEncoded
    @POST("/room/manage/kickRoomUser")
    suspend fun kickRoomUser(
            @Field("roomId") roomId: String,
            @Field("remoteUid") userId: String,
            @Field("uid") uid: String
    ): ApiResponseNonDataWareEntity

    /**
     *  麦克风状态
     */
    @FormUrlEncoded
    @POST("/room/user/updateMicStatus")
    suspend fun updateMicStatus(
            @Field("micStatus") type: Int,
            @Field("roomId") roomId: String,
            @Field("uid") uid: String
    ): ApiResponseNonDataWareEntity
    /**
     * 查询房间场景信息
     */
    @FormUrlEncoded
    @POST("/room/query/profile")
    suspend fun queryUserRoom(
            @FieldMap map: Map<String, String>
    ): ApiResponseEntity<RoomItemEntity>

    /**
     * 房间的背景列表
     */
    @FormUrlEncoded
    @POST("/game/gameplatform/room/get/roomBackground")
    suspend fun getRoomBgList(
            @FieldMap params: Map<String, String>
    ): ApiResponseEntity<RoomBgListBean>

    /**
     * 查询维护中的背景列表
     */
    @FormUrlEncoded
    @POST("/game/gameplatform/room/get/roomBackgroundV2")
    suspend fun queryRoomBackground(
            @FieldMap  params: Map<String, String>
    ):ApiResponseEntity<RoomBackgroundList>

    /**
     * 修改房间名字
     */
    @FormUrlEncoded
    @POST("/game/gameplatform/room/update/roomName")
    suspend fun updateRoomName(
            @FieldMap map: Map<String, String>
    ):ApiResponseEntity<Any>

    /**
     * 修改房间公告
     */
    @FormUrlEncoded
    @POST("/game/gameplatform/room/update/roomNotice")
    suspend fun updateRoomNotice(
            @FieldMap map: Map<String, String>
    ):ApiResponseEntity<Any>
    /**
     * 修改房间背景
     */
    @FormUrlEncoded
    @POST("/game/gameplatform/room/update/roomBackground")
    suspend fun changeRoomBg(
            @FieldMap map: Map<String, String>
    ):ApiResponseEntity<Any>

    /**
     * 房间的礼物榜
     */
    @FormUrlEncoded
    @POST("/gift/queryRoomGiftDiamond")
    suspend fun queryRoomGiftRank(
        @FieldMap params: Map<String, String>
    ):ApiResponseEntity<RoomGiftListEntity>

    /**
     * 房管列表
     */
    @FormUrlEncoded
    @POST("//")
    suspend fun getAdminList(
        @FieldMap params: Map<String, String>
    ):ApiResponseEntity<ArrayList<RoomAdminEntity>>



    /**
     * 房间的礼物榜V2版本
     */
    @FormUrlEncoded
    @POST("/game/gameplatform/pass/room/queryGiftRankV2")
    fun queryGiftRank(
            @FieldMap map: Map<String, String>
    ):Single<ApiResponseEntity<RoomRankData>>

    /**
     * 根据当前房间，获取当前用户信息
     */
    @POST("/game/gameplatform/pass/room/queryGiftRankInfo")
    fun queryGiftRankInfo():Single<ApiResponseEntity<RoomRankInfoData>>


    /**
     * Posts to the same path as addManager, but binds three named fields instead of a caller-built
     * map and returns only the outcome wrapper. The Kotlin parameter userId is sent under the key
     * remoteUid, the same convention used by muteText, seatInvite and the kick calls, and the
     * caller's uid is sent as a separate field. Swapping the userId and uid arguments would still
     * compile, because both are Strings, but the two values would go out under the wrong keys.
     * Because it is a suspend function, it must be called from a coroutine, and a non-2xx response
     * surfaces as a thrown exception rather than as a failed wrapper.
     */
    @FormUrlEncoded
    @POST("/room/manage/addRoomManager")
    suspend fun addRoomManager(
            @Field("roomId") roomId: String,
            @Field("remoteUid") userId: String,
            @Field("uid") uid: String
    ):ApiResponseNonDataWareEntity

    /**
     * Coroutine counterpart of cancelManager on the same path, with the same field layout as
     * addRoomManager: roomId, the target userId sent as remoteUid, and the caller's uid. It
     * returns ApiResponseNonDataWareEntity, so a caller that needs a Boolean result the way
     * cancelManager provides one has to read it from the wrapper's status instead. All three
     * values are non-null Strings, so every request carries all three fields. An empty string is
     * still sent as a present but empty field, unlike a null optional field, which is left out of
     * the form.
     */
    @FormUrlEncoded
    @POST("/room/manage/removeRoomManager")
    suspend fun removeRoomManager(
            @Field("roomId") roomId: String,
            @Field("remoteUid") userId: String,
            @Field("uid") uid: String
    ):ApiResponseNonDataWareEntity
}
