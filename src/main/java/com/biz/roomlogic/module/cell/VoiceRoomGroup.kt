/*
 * Turns incoming room chat messages into updates of the cached room held by RoomInfoHelper, then
 * announces each change through RoomEventHelper events and RoomNotificationCenter notifications.
 * It also builds the voice-room cell layout once per mode change and runs seat and list requests.
 * onReceive parses a message's JSON, edits the shared roomInfo and then posts events, so listeners
 * always read the already updated cache. handleEvent goes the other way: UI events start coroutine
 * requests whose results or errors return as notifications. State kept between calls is the last
 * room mode, three page counters for the paged lists, and the handle of the comment-ban timer.
 */
package com.biz.roomlogic.module.cell

import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.biz.accountapi.LoginRouter
import com.biz.chatapi.ImEvent.CustomRoomMsg
import com.biz.chatapi.bean.ChatMessage
import com.biz.language.LanguageController
import com.biz.netlib.RetrofitFactory
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.RoomKit
import com.biz.roomlogic.api.RoomRepository
import com.biz.roomlogic.entity.RoomEntity
import com.biz.roomlogic.entity.RoomSeatInfo
import com.biz.roomlogic.entity.RoomTopListEntity
import com.biz.roomlogic.entity.RoomUserEntity
import com.biz.roomlogic.entity.bean.ReceiveFloatingBean
import com.biz.roomlogic.invite_list.RoomInviteList
import com.biz.roomlogic.module.event.ClearAllMsgEvent
import com.biz.roomlogic.module.event.CloseSeatAnimEvent
import com.biz.roomlogic.module.event.ForbidCommentEvent
import com.biz.roomlogic.module.event.GetOnlineListEvent
import com.biz.roomlogic.module.event.GetRoomQueueListEvent
import com.biz.roomlogic.module.event.LockSeatEvent
import com.biz.roomlogic.module.event.MuteSeatEvent
import com.biz.roomlogic.module.event.ReceiveGiftEvent
import com.biz.roomlogic.module.event.ReceiveSeatMsgEvent
import com.biz.roomlogic.module.event.RefreshDiamondEvent
import com.biz.roomlogic.module.event.RefreshRoomEvent
import com.biz.roomlogic.module.event.ShowFloatGiftEvent
import com.biz.roomlogic.module.event.ShowInviteEvent
import com.biz.roomlogic.module.event.StopSeatVoiceAnimEvent
import com.biz.roomlogic.module.event.TopListChangeEvent
import com.biz.roomlogic.module.event.UpdateRoomNameEvent
import com.biz.roomlogic.module.event.UpdateRoomPicEvent
import com.biz.roomlogic.module.event.UpdateSeatEvent
import com.biz.roomlogic.module.event.UserEnterRoomEvent
import com.biz.roomlogic.module.event.UserQuitRoomEvent
import com.biz.roomlogic.module.helper.MediaHelper
import com.biz.roomlogic.module.helper.MusicPlayHelper
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.module.helper.RoomImHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.roomlogic.online_list.RoomOnlineList
import com.biz.statistic.StatisticsUtils
import com.biz.utils.GsonUtils
import com.biz.utils.module_thread.task.ThreadPool
import com.biz.utils.toast.ToastUtils

import com.google.gson.reflect.TypeToken

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VoiceRoomGroup(val parentLayout: ViewGroup) : RoomCellGroup<View>(parentLayout) {

    //最后一次房间模式状态
    private var lastRoomModel: Int = -1

    /**
     * Handle of the running comment-ban timer; startForbidCountdown replaces it and
     * stopForbidCountDown disposes and clears it.
     */
    private var disposable: Disposable? = null

    companion object {
        const val TAG = "VoiceRoomController"
        /**
         * Sent as the "limit" request parameter by all three list loaders; their skip arithmetic
         * multiplies by a literal 30, so the page size is written in two places.
         */
        const val LIMIT = "30"
    }

    override fun onAttach() {
        super.onAttach()

    }


    /**
     * Ignores a null entity and the current user's own entry, so a user never sees their own
     * entrance effect. For anyone else it posts the mount effect as a gift event first, then the
     * enter event.
     */
    override fun userEnterRoom(entity: RoomUserEntity?) {
        if (entity != null) {
            if (TextUtils.equals(entity.uid, LoginRouter.getUserId())) {
                return
            }
            RoomEventHelper.postEvent(ReceiveGiftEvent().gift(entity.mountEffect))
            RoomEventHelper.postEvent(UserEnterRoomEvent(entity))
        }
    }

    override fun userQuitRoom() {
        RoomEventHelper.postEvent(UserQuitRoomEvent())
    }

    /**
     * Every branch, including the early exits, returns false; the handled message types differ
     * only in their side effects.
     */
    override fun onReceive(event: Int, data: ChatMessage): Boolean {
        when (event) {
            CustomRoomMsg.ROOM_GIFT_YUANYUE -> {
                // A message that does not parse yields null, and the branch then exits without
                // posting anything.
                val floatingGift = GsonUtils.fromJson(data.customData, ReceiveFloatingBean::class.java)
                floatingGift ?: return false
                RoomEventHelper.postEvent(ShowFloatGiftEvent(floatingGift))
                // The floating-gift message is also appended to the chat list after its float
                // event is posted.
                RoomImHelper.getInstance().addMsg(data)
            }
            CustomRoomMsg.TYPE_SYNC_MIC -> {
                val type = object : TypeToken<List<RoomSeatInfo>>() {}.type

                // The new seat list is read from seatInfo.seatInfoDTOList in the message JSON.
                val seatInfoDTOList = data.jsonData.optJSONObject("seatInfo")
                    ?.optJSONArray("seatInfoDTOList")?.toString()
                val seatList = GsonUtils.fromJson<List<RoomSeatInfo>>(seatInfoDTOList, type)

                //麦位上的用户发生变化时通知
                try {
                    // This comparison must run before the cached seat list is replaced below. For
                    // each incoming seat it finds the cached seat with the same seatId; if that
                    // cached seat had a user and the incoming uid differs, it posts a seat event.
                    // For example, a cached seat 2 held by user A and an incoming seat 2 held by B
                    // or empty posts one event. Several changed seats post several events, on top
                    // of the unconditional one at the end.
                    seatList?.forEach { roomSeatInfo: RoomSeatInfo ->
                        val userInfo = RoomInfoHelper.getInstance().roomInfo
                            ?: return@forEach
                        val userMicList = userInfo.seatPlayerInfoDTOList ?: return@forEach
                        userMicList.forEach { userSeat: RoomSeatInfo ->
                            if (roomSeatInfo.seatId == userSeat.seatId) {
                                if (!TextUtils.isEmpty(userSeat.uid)) {
                                    if (!TextUtils.equals(roomSeatInfo.uid, userSeat.uid)) {
                                        RoomEventHelper.postEvent(ReceiveSeatMsgEvent(event, data))
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {

                }


                // The parsed list replaces the cached seat list wholesale instead of being merged
                // into it.
                val roomInfo = RoomInfoHelper.getInstance().roomInfo
                roomInfo?.seatPlayerInfoDTOList = seatList
                val userType = object : TypeToken<HashMap<String, RoomUserEntity>>() {}.type
                val userCommonDTOMapJson =
                    data.jsonData.optJSONObject("userCommonDTOMap")?.toString()
                // The user map from userCommonDTOMap likewise replaces the cached map as a whole.
                val userCommonDTOMap = GsonUtils.fromJson<HashMap<String, RoomUserEntity>>(
                    userCommonDTOMapJson,
                    userType
                )

                RoomInfoHelper.getInstance().roomInfo?.userCommonDTOMap = userCommonDTOMap

                //更新用户麦序、状态
                seatList?.forEach {
                    // Each seat is written back per uid after the list swap, so per-user seat
                    // lookups match the new layout.
                    RoomInfoHelper.getInstance().updateUserSeat(it.uid, it)
                }
                // Mic status is refreshed before the MIC_CHANGE notification and the final event,
                // so listeners see the new push state.
                MediaHelper.INSTANCE.updateUserMicStatus()
                //发送消息通知状态变更
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.MIC_CHANGE)
                RoomEventHelper.postEvent(ReceiveSeatMsgEvent(event, data))
            }
            CustomRoomMsg.TYPE_LOCK_MIC -> {
                //更新麦序状态
                val seatId = data.jsonData?.optJSONObject("syncSeatLockStatus")?.optInt("seatId")
                    ?: 1

                val status = data.jsonData?.optJSONObject("syncSeatLockStatus")
                    ?.optInt("seatLockStatus") ?: 0
                val userInfo = RoomInfoHelper.getInstance().roomInfo ?: return false
                val userMicList = userInfo.seatPlayerInfoDTOList ?: return false
                // Rejects ids outside 1..size. For example, with 8 seats, seatId 3 selects index
                // 2, while seatId 9 or 0 returns without changes.
                if (userMicList.size < seatId || seatId <= 0) {
                    return false
                }
                val seatInfo = userMicList[seatId - 1]
                // Only the cached seat object is changed; unlike the mute branch, no per-user seat
                // update is made here.
                seatInfo.lockStatus = status
                //更新麦序状态
                RoomEventHelper.postEvent(UpdateSeatEvent(seatInfo))

            }
            CustomRoomMsg.TYPE_MUTE_MIC -> {
                //更新麦序状态
                val seatId = data.jsonData?.optJSONObject("syncSeatMuteStatus")?.optInt("seatId")
                    ?: 1
                val status = data.jsonData?.optJSONObject("syncSeatMuteStatus")
                    ?.optInt("seatMuteStatus") ?: 0
                val userInfo = RoomInfoHelper.getInstance().roomInfo ?: return false
                val userMicList = userInfo.seatPlayerInfoDTOList ?: return false
                if (userMicList.size < seatId || seatId <= 0) {
                    return false
                }
                val seatInfo = userMicList[seatId - 1]
                seatInfo.muteStatus = status
                //更新麦序状态
                RoomInfoHelper.getInstance().updateUserSeat(seatInfo.uid, seatInfo)
                RoomEventHelper.postEvent(UpdateSeatEvent(seatInfo))

                // Status 1 also stops the voice animation on that seat; other statuses only update
                // the seat.
                if (status == 1) {
                    RoomEventHelper.postEvent(StopSeatVoiceAnimEvent(seatId))
                }

                //当前用户的麦序状态改变时，通知推流
                if (TextUtils.equals(seatInfo.uid, LoginRouter.getUserId())) {
                    MediaHelper.INSTANCE.updateUserMicStatus()
                    //发送消息通知状态变更
                    RoomNotificationCenter.getInstances().sendNotification(RoomObserver.MIC_CHANGE)
                }
            }
            CustomRoomMsg.TYPE_KICK_MIC -> {
                // optString gives an empty string for a missing uid, so the branch exits early
                // only when seatKickUserInfo itself is absent.
                val userId = data.jsonData?.optJSONObject("seatKickUserInfo")
                    ?.optString("uid") ?: return false

                // The close animation and the user-map removal happen before the seat lookup, so
                // they still take effect if the lookup below throws.
                RoomEventHelper.postEvent(CloseSeatAnimEvent(userId))
                //移除用户信息
                RoomInfoHelper.getInstance().roomInfo?.userCommonDTOMap?.remove(userId)

                try {
                    val seats = RoomInfoHelper.getInstance().roomInfo?.seatPlayerInfoDTOList

                    // The kicked seatId is 1-based. An id outside the list throws from get and is
                    // caught by the Throwable handler at the end, which skips all seat updates.
                    val seatInfo =
                        seats?.get(data.jsonData.optJSONObject("seatKickUserInfo")
                            .optInt("seatId") - 1)

                    // Clearing uid empties the seat in the cached list, because seatInfo is the
                    // list's own element.
                    seatInfo?.uid = null


                    // With no cached seat list, seatInfo is null and the branch returns before any
                    // per-user or media update.
                    seatInfo?.let {
                        RoomEventHelper.postEvent(UpdateSeatEvent(it))
                        RoomEventHelper.postEvent(StopSeatVoiceAnimEvent(it.seatId))
                    } ?: return false

                    //清除原始用户麦序信息
                    RoomInfoHelper.getInstance().updateUserSeat(userId, seatInfo)
                    // For the current user, leaving the mic also stops music playback and records
                    // a statistics event with reason "2" and the mic duration.
                    if (TextUtils.equals(userId, LoginRouter.getUserId())) {
                        MediaHelper.INSTANCE.updateUserMicStatus()
                        //发送消息通知状态变更
                        RoomNotificationCenter.getInstances().sendNotification(RoomObserver.MIC_CHANGE)
                        MusicPlayHelper.getInstance().stopMusic(true)
                        val roomId = RoomInfoHelper.getInstance().roomId
                        // The statistics event needs a room id, so it is sent only when one is
                        // known.
                        if (roomId != null) {
                            StatisticsUtils.with("8-4")
                                    .addEventInfo("reason", "2",
                                            "duration",
                                            RoomInfoHelper.getInstance().getMicDuration().toString(),
                                            "room_id", roomId)
                                    .send()
                        }
                    }
                } catch (e: Throwable) {
                }
            }

            CustomRoomMsg.TYPE_FOLLOW_ROOM -> {
                // A missing follow-info object yields null and the branch exits; a present one
                // with no nickName yields an empty string, which is still sent.
                val nickname = data.jsonData?.optJSONObject("followRoomInfo")
                    ?.optJSONObject("userInfo")
                    ?.optString("nickName")
                nickname ?: return false
                // The tip is added only to the local message list through sendTextMsgToSelf.
                RoomImHelper.getInstance().sendTextMsgToSelf(nickname, CustomRoomMsg.TYPE_FOLLOW_ROOM_TIPS)
            }

            CustomRoomMsg.TYPE_TOP_LIST_CHANGE -> {
                // A missing cached timestamp counts as 0, so any positive incoming sendTime is
                // accepted.
                val sendTime = RoomInfoHelper.getInstance().roomInfo?.imTopOnlineListUpdateInfo?.sendTime
                    ?: 0L
                val postTime = data.jsonData?.optJSONObject("imTopOnlineListUpdateInfo")
                    ?.optLong("sendTime") ?: 0L
                // Only strictly newer updates apply. For example, with cached 1000, an incoming
                // 1000 is ignored, while 1200 replaces the cached entity and posts
                // TopListChangeEvent.
                if (postTime > sendTime) {
                    RoomInfoHelper.getInstance().roomInfo?.imTopOnlineListUpdateInfo =
                        GsonUtils.fromJson(data.jsonData?.optJSONObject(
                            "imTopOnlineListUpdateInfo")?.toString(), RoomTopListEntity::class.java)
                    RoomEventHelper.postEvent(TopListChangeEvent())
                }
            }

            CustomRoomMsg.TYPE_ROOM_CHANGE_INFO -> {
                // Updates are applied only when a room is cached and the message's roomId matches
                // it; updates for other rooms are dropped.
                val roomInfo = data.jsonData?.optJSONObject("updateRoomInfo") ?: return false
                if (RoomInfoHelper.getInstance().roomInfo == null) {
                    return false
                }
                if (!TextUtils.equals(roomInfo.optString("roomId"),
                                RoomInfoHelper.getInstance().roomId)) {
                    return false
                }
                //更新房间名称
                val name = roomInfo.optString("roomName")
                if (!TextUtils.isEmpty(name)) {
                    RoomInfoHelper.getInstance().roomInfo?.roomProfileDTO?.roomName = name
                    RoomEventHelper.postEvent(UpdateRoomNameEvent())
                }
                //更新公告
                val notice = roomInfo.optString("notice")
                if (!TextUtils.isEmpty(notice)) {
                    RoomInfoHelper.getInstance().roomInfo?.roomProfileDTO?.notice = notice
                    // A changed notice is also echoed into the local chat list as a notice-type
                    // message.
                    RoomImHelper.getInstance().sendTextMsgToSelf(notice, CustomRoomMsg.TYPE_NOTICE)

                }
                //更新房间封面
                val coverUrl = roomInfo.optString("photo")
                if (!TextUtils.isEmpty(coverUrl)) {
                    RoomInfoHelper.getInstance().roomInfo?.roomProfileDTO?.photo = coverUrl
                    RoomEventHelper.postEvent(UpdateRoomPicEvent())
                }
            }

            CustomRoomMsg.CLEAR_IM_LIST -> {
                // The message list is cleared first; the clear event is posted through the UI
                // thread so views redraw only after the data is empty.
                RoomImHelper.getInstance().clearAllMsg(data)
                ThreadPool.runOnUiThread { RoomEventHelper.postEvent(ClearAllMsgEvent()) }
            }

            CustomRoomMsg.TYPE_KICK_ROOM -> {//收到强制离开房间

                // Stays null when restrictedUser is missing, so the identity check below fails for
                // any logged-in user.
                var uid: String? = null
                val restrictedUser = data.jsonData?.optJSONObject("restrictedUser")
                if (restrictedUser != null) {
                    uid = restrictedUser.optString("uid")

                }

                // Only the targeted user is removed. They get a statistics event with reason "3"
                // when a room id is known, a toast, and then quitRoom("2").
                if (TextUtils.equals(uid, LoginRouter.getUserId())) {
                    val roomId = RoomInfoHelper.getInstance().roomId
                    if (roomId != null) {
                        StatisticsUtils.with("8-4")
                                .addEventInfo("reason", "3",
                                        "duration",
                                        RoomInfoHelper.getInstance().getMicDuration().toString(),
                                        "room_id", roomId)
                                .send()
                    }
                    ToastUtils.show(
                        LanguageController.getInstance().getString(R.string.room_be_leave_room))
                    RoomInfoHelper.getInstance().quitRoom("2")
                }
            }
            CustomRoomMsg.TYPE_ROOM_SLOT_MACHINE,
            CustomRoomMsg.TYPE_ROOM_DICE
            -> {
                // In float-room mode the game message only goes to the chat list; otherwise it is
                // forwarded as a seat event for the seat views.
                if (RoomInfoHelper.getInstance().isFloatRoom) {
                    RoomImHelper.getInstance().addMsg(data)
                    return false
                }
                RoomEventHelper.postEvent(ReceiveSeatMsgEvent(event, data))
            }

            CustomRoomMsg.TYPE_ROOM_FINGER_GAME -> {
                // Same float-room split as the slot-machine and dice branch.
                if (RoomInfoHelper.getInstance().isFloatRoom) {
                    RoomImHelper.getInstance().addMsg(data)
                    return false
                }
                RoomEventHelper.postEvent(ReceiveSeatMsgEvent(event, data))

            }
        }
        return false
    }

    /**
     * Restarting the ban timer first means a refreshed forbidCommentTime takes effect and any
     * earlier timer is disposed.
     */
    override fun refreshRoomInfo(info: RoomEntity?) {
        startForbidCountdown()

        RoomEventHelper.postEvent(RefreshRoomEvent())
        //刷新麦序静音状态
        MediaHelper.INSTANCE.updateUserMicStatus()
        //发送消息通知状态变更
        RoomNotificationCenter.getInstances().sendNotification(RoomObserver.MIC_CHANGE)

        // The diamond event is posted only when the room info has a diamond value; the gift event
        // is posted even when the mount effect is null.
        info?.roomDiamond?.let { RoomEventHelper.postEvent(RefreshDiamondEvent(it)) }
        RoomEventHelper.postEvent(ReceiveGiftEvent().gift(info?.userInfo?.mountEffect))
    }

    /**
     * Returns true only when the permission is granted to the calling process or to this app.
     */
    private fun checkVoipPermissions(perm: String): Boolean {
        return RoomKit.getContext().checkCallingOrSelfPermission(perm) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * 锁麦
     * @param seatId 麦序Id
     */
    private fun lockSeat(type: Int, seatId: Int) {
        // Runs on the IO dispatcher. A missing room id throws from !! inside the try, so it
        // reaches the same handler as network errors.
        RoomCoroutineScope.launch(Dispatchers.IO) {
            try {
                RoomRepository.lockSeat(
                    if (type == 0) 1 else 0,
                    RoomInfoHelper.getInstance().roomId!!,
                    seatId)
            } catch (e: Throwable) {
                RetrofitFactory.handleError(e, true)
            }
        }
    }

    /**
     * 禁麦
     * @param seatId 麦序Id
     */
    private fun muteSeat(type: Int, seatId: Int) {
        // Same IO launch and error handling as lockSeat.
        RoomCoroutineScope.launch(Dispatchers.IO) {
            try {
                RoomRepository.muteSeat(
                    if (type == 0) 1 else 0,
                    RoomInfoHelper.getInstance().roomId!!,
                    seatId)
            } catch (e: Throwable) {
                RetrofitFactory.handleError(e, true)
            }
        }
    }

    private fun getOnlineList(refresh: Boolean) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            try {
                // The first notification carries only the refresh flag and marks the start of a
                // load; the result or the error follows as a second notification.
                RoomNotificationCenter.getInstances()
                    .sendNotification(RoomObserver.REFRESH_ONLINE_LIST, refresh)
                val params = HashMap<String, String>()
                //添加分页数
                if (refresh) {
                    params["skip"] = "0"
                } else {
                    // Next-page offset from the page counter. For example, onlineSkip 0 requests
                    // skip 30, and after success onlineSkip 1 requests skip 60.
                    params["skip"] = ((onlineSkip + 1) * 30).toString()
                }
                params["limit"] = LIMIT
                params["roomId"] = RoomInfoHelper.getInstance().roomId!!
                val roomOnlineList: RoomOnlineList = RoomRepository.getOnlineList(params)
                // The counter is changed only after the request succeeds, so a failed load-more
                // retries the same offset.
                if (refresh) {
                    onlineSkip = 0
                } else {
                    onlineSkip++
                }
                RoomNotificationCenter.getInstances().sendNotification(
                    RoomObserver.REFRESH_ONLINE_LIST,
                    roomOnlineList,
                    refresh)
            } catch (e: Throwable) {
                RetrofitFactory.handleError(e, true)
                // On failure the throwable itself is sent in place of the list.
                RoomNotificationCenter.getInstances()
                    .sendNotification(RoomObserver.REFRESH_ONLINE_LIST, e)
            }
        }
    }

    private fun getRoomQueueList(refresh: Boolean) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            try {
                RoomNotificationCenter.getInstances()
                    .sendNotification(RoomObserver.REFRESH_ONLINE_LIST, refresh)
                val params = HashMap<String, String>()
                //添加分页数
                if (refresh) {
                    params["skip"] = "0"
                } else {
                    // This list keeps its own queueSkip but shares the REFRESH_ONLINE_LIST
                    // notification with getOnlineList.
                    params["skip"] = ((queueSkip + 1) * 30).toString()
                }
                params["limit"] = LIMIT
                params["roomId"] = RoomInfoHelper.getInstance().roomId!!
                // The queueName value selects the seat-application queue instead of the general
                // online list.
                params["queueName"] = "apply_seat_user"
                val roomOnlineList: RoomOnlineList =
                    RoomRepository.getRoomQueueList(params)
                // As with the online list, queueSkip moves only after a successful response.
                if (refresh) {
                    queueSkip = 0
                } else {
                    queueSkip++
                }
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.REFRESH_ONLINE_LIST,
                    roomOnlineList,
                    refresh)
            } catch (e: Throwable) {
                RetrofitFactory.handleError(e, true)
                RoomNotificationCenter.getInstances()
                    .sendNotification(RoomObserver.REFRESH_ONLINE_LIST, e)
            }
        }
    }

    /**
     * 获取邀请上麦列表
     */
    private fun getInviteList(refresh: Boolean) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            try {
                // Uses its own REFRESH_INVITE_LIST notification, with the same start, result and
                // error order as the other loaders.
                RoomNotificationCenter.getInstances().sendNotification(
                    RoomObserver.REFRESH_INVITE_LIST, refresh
                )
                val params = HashMap<String, String>()
                //添加分页数
                if (refresh) {
                    params["skip"] = "0"
                } else {
                    params["skip"] = ((inviteSkip + 1) * 30).toString()
                }
                params["limit"] = LIMIT
                params["roomId"] = RoomInfoHelper.getInstance().roomId!!
                val list: RoomInviteList = RoomRepository.getInviteList(params)
                if (refresh) {
                    inviteSkip = 0
                } else {
                    inviteSkip++
                }
                // Users already on a seat are removed before the list is published. The iterator
                // allows removal during the walk without a concurrent-modification error; a null
                // data list is published unchanged.
                list.data?.let { profiles ->
                    //过滤掉已上麦的用户
                    val iterator = profiles.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        if (RoomInfoHelper.getInstance().userInSeat(next.uid)) {
                            iterator.remove()
                        }
                    }
                }

                RoomNotificationCenter.getInstances()
                    .sendNotification(RoomObserver.REFRESH_INVITE_LIST, list, refresh)
            } catch (e: Throwable) {
                RetrofitFactory.handleError(e, true)
                RoomNotificationCenter.getInstances()
                    .sendNotification(RoomObserver.REFRESH_INVITE_LIST, e)
            }
        }
    }

    /**
     * Page counters for the three loaders. Each is reset to 0 on a successful refresh and
     * incremented on a successful load-more, from IO coroutines.
     */
    private var inviteSkip: Int = 0
    private var onlineSkip: Int = 0
    private var queueSkip: Int = 0

    private fun stopForbidCountDown() {
        // Disposing and nulling together let a later start or stop call run without a check of
        // earlier state.
        if (disposable != null) {
            disposable!!.dispose()
        }
        disposable = null
    }

    /**
     * Always cancels the previous timer first, so at most one ban timer runs from this group.
     */
    private fun startForbidCountdown() {
        stopForbidCountDown()
        val duration = RoomInfoHelper.getInstance().forbidCommentTime
        // forbidCommentTime is in milliseconds; zero or a negative value only cancels the old
        // timer.
        if (duration <= 0) {
            return
        }
        // interval emits 0, 1, 2 and so on, every duration ms from subscription, with the first
        // tick after one full period. Ticks are delivered on the main thread.
        disposable = Flowable.interval(duration, TimeUnit.MILLISECONDS)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only the first tick acts. It writes 0 for the current user in muteUserDTOMap
                // when the ban period has passed. For example, with 5000, the write happens at 5
                // s, and later ticks at 10 s and 15 s do nothing until the timer is disposed.
                if ((it ?: 0L) == 0L) {
                    RoomInfoHelper.getInstance().roomInfo?.muteUserDTOMap?.put(
                        LoginRouter.getUserId(), 0L)
                }
            }
    }

    override fun changeRoomModel(roomModel: Int) {

        // A repeated mode is ignored, so cells are not added twice.
        if (lastRoomModel == roomModel) {
            return
        }
        lastRoomModel = roomModel
        //语音房模式
        if (roomModel == 0) {
            // Cells are added in this order, with second-argument values rising from 0 to 102;
            // cells that share a value are added in the order written.
            addRoomCell(
                RoomBackgroundCell(),
                0
            )
            addRoomCell(
                ImCell(),
                1
            )
            addRoomCell(
                VoiceAudienceListCell(),
                1
            )
            addRoomCell(
                VoiceEnterRoomCell(),
                1
            )
            addRoomCell(
                VoiceAnchorCell(),
                1
            )
            addRoomCell(GiftMarqueeCell(), 99)
            addRoomCell(
                RoomMusicPlayingCell(),
                99
            )
            addRoomCell(
                VoiceRoomTitleCell(),
                99
            )
            addRoomCell(
                VoiceRoomBottomCell(),
                100
            )
            addRoomCell(
                RoomMicFastKeyCell(),
                100
            )
            addRoomCell(
                RoomSendMsgCell(),
                100
            )
            addRoomCell(
                GiftPanelCell(),
                100
            )
            addRoomCell(
                CloseRoomCell(),
                100
            )
            addRoomCell(
                RoomMenuViewCell(),
                101
            )
            addRoomCell(
                RoomTopMenuCell(),
                101
            )
            addRoomCell(
                FloatGiftCell(),
                102
            )
            addRoomCell(
                GiftPathCell(),
                102
            )
            addRoomCell(
                GiftEffectCell(),
                102
            )
        }
    }

    /**
     * Returns 0 together with a contentView that gives back the container passed to the
     * constructor.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override val contentView: View get() {
        return parentLayout
    }

    /**
     * Maps UI requests to network calls; event types not listed here are ignored.
     */
    override fun handleEvent(event: Any) {
        when (event) {
            is MuteSeatEvent -> {
                muteSeat(event.type, event.seatId)
            }
            is LockSeatEvent -> {
                lockSeat(event.type, event.seatId)
            }
            is ShowInviteEvent -> {
                getInviteList(event.refresh)
            }

            is ForbidCommentEvent -> {
                // A new comment ban restarts the timer, reading the current forbidCommentTime.
                startForbidCountdown()
            }

            is GetOnlineListEvent -> {
                getOnlineList(event.refresh)
            }
            is GetRoomQueueListEvent -> {
                getRoomQueueList(event.refresh)
            }
        }
    }
}
