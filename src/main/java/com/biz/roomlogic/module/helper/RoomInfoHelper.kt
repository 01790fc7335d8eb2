/*
 * Keeps the state of the single room the user is in and drives entering and leaving it. enterRoom
 * stores the room id, runs the network entry under a mutex, joins media and chat, seeds roomInfo
 * and registers for IM and EventBus events. quitRoom reports statistics and tears down media,
 * chat, EventBus and the message loop. IM pushes arrive through the two onReceive overloads, which
 * patch roomInfo in place, post events, or pass heartbeat and sync payloads to MsgQueue, which
 * parses them and refreshes the attached cell group on the UI thread. Seat, mic, manager and
 * friend operations are fire-and-forget coroutines on RoomCoroutineScope, and RECORD_AUDIO is
 * requested before going on mic.
 */
package com.biz.roomlogic.module.helper

import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.biz.accountapi.LoginRouter
import com.biz.chatapi.ChatRouter
import com.biz.chatapi.ImEvent.CustomRoomMsg
import com.biz.chatapi.ImEvent.CustomSysMsg
import com.biz.chatapi.bean.ChatMessage
import com.biz.chatapi.event.AuthIMSucEvent
import com.biz.chatapi.observer.EventObserver
import com.biz.chatapi.observer.EventRoomObserver
import com.biz.gotorouter.GotoApp
import com.biz.language.LanguageController
import com.biz.netlib.RetrofitFactory
import com.biz.permission.BizPermission
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.RoomKit
import com.biz.roomlogic.api.RoomApi
import com.biz.roomlogic.api.RoomRepository
import com.biz.roomlogic.entity.GiftMarqueeEntity
import com.biz.roomlogic.entity.RoomEntity
import com.biz.roomlogic.entity.RoomInfoEntity
import com.biz.roomlogic.entity.RoomSeatInfo
import com.biz.roomlogic.entity.RoomUserEntity
import com.biz.roomlogic.module.cell.RoomCellGroup
import com.biz.roomlogic.module.cell.RoomCoroutineScope
import com.biz.roomlogic.module.event.ApplySeatChangeEvent
import com.biz.roomlogic.module.event.CloseFloatEvent
import com.biz.roomlogic.module.event.CloseSeatAnimEvent
import com.biz.roomlogic.module.event.ForbidCommentEvent
import com.biz.roomlogic.module.event.ReceiveGiftEvent
import com.biz.roomlogic.module.event.RoomManagerChangeEvent
import com.biz.roomlogic.module.event.RoomShowMarqueeGift
import com.biz.roomlogic.module.view.gift.bean.User
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.roomlogic.util.RoomOfficialHelper
import com.biz.statistic.StatisticsUtils
import com.biz.statistic.third.ThirdStatistics
import com.biz.utils.GsonUtils
import com.biz.utils.module_log.LogUtils
import com.biz.utils.module_thread.task.BaseMessageLoop
import com.biz.utils.module_thread.task.ThreadPool
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class RoomInfoHelper : EventObserver, EventRoomObserver {

    /**
     * Uptime stamp set in enterRoom's finally block when an entry attempt ends; quitRoom subtracts
     * it to report how long the user stayed.
     */
    private var duration: Long = 0

    /**
     * Uptime stamp for the mic timer; getMicDuration reads it and restarts it.
     */
    internal var micDuration: Long = 0

    /**
     * Returns the milliseconds since the previous stamp and restarts the timer at now, so two
     * calls never count the same span twice. Example: stamp 10000 and uptime 25000 give 15000, and
     * 25000 is stored.
     */
    fun getMicDuration(): Long {
        val uptimeMillis = SystemClock.uptimeMillis()
        val realDuration = uptimeMillis - micDuration
        micDuration = uptimeMillis
        return realDuration
    }

    var lastRoomId: String? = null

    /**
     * Written by switchRoomStatus and only compared with 1 by isFloatRoom.
     */
    private var roomStatus: Int = 0

    companion object {

        const val TAG = "RoomController"

        /**
         * checkErrorCount triggers a resync once errorCount has gone above this value, which is on
         * the fourth consecutive failed seat check.
         */
        private const val ERROR_SEAT_COUNT = 2

        private const val MSG_PARSE_ENTER_ROOM: Int = 0

        /**
         * Sent by onReceive for TYPE_SYNC_ROOM_INFO; recvHandleMessage parses the payload into a
         * full RoomEntity.
         */
        private const val MSG_PARSE_ROOM_INFO: Int = 1

        /**
         * Sent for TYPE_ROOM_HEART; recvHandleMessage compares the payload's seat list with the
         * local one.
         */
        private const val MSG_COMPARISON_SEAT: Int = 2

        /**
         * Shared instance, created on first access; Kotlin's lazy synchronizes that first creation
         * by default. The JvmName keeps the generated getter from clashing with getInstance on the
         * JVM.
         */
        @JvmStatic
        @get:JvmName("instanceRef")
        val instance: RoomInfoHelper by lazy { RoomInfoHelper() }

        /** Kotlin callers use both spellings: `instance` and `getInstance()`. */
        @JvmStatic
        fun getInstance() = instance
    }

    // Kotlin callers read these functions as properties and these properties through get/set.
    val isRoomOwn: Boolean @JvmName("isRoomOwnProp") get() = isRoomOwn()
    val isRoomManager: Boolean @JvmName("isRoomManagerProp") get() = isRoomManager()
    val isNormalUser: Boolean @JvmName("isNormalUserProp") get() = isNormalUser()
    val isFloatRoom: Boolean @JvmName("isFloatRoomProp") get() = isFloatRoom()
    val mySeatId: Int @JvmName("mySeatIdProp") get() = getMySeatId()
    val forbidCommentTime: Long @JvmName("forbidCommentTimeProp") get() = getForbidCommentTime()

    /**
     * This JvmName and the ones below keep these accessors from clashing on the JVM with the
     * getters and setters generated for the public properties of the same names.
     */
    @JvmName("roomInfoFn")
    fun getRoomInfo(): RoomEntity? = roomInfo

    @JvmName("roomIdFn")
    fun getRoomId(): String? = roomId

    @JvmName("lastRoomIdFn")
    fun getLastRoomId(): String? = lastRoomId

    @JvmName("setLastRoomIdFn")
    fun setLastRoomId(id: String?) {
        lastRoomId = id
    }

    @JvmName("roomerIdFn")
    fun getRoomerID(): String? = roomerID

    fun switchRoomStatus(status: Int) {
        roomStatus = status
    }

    /**
     * Float mode means roomStatus equals 1; any other value, including the initial 0, is not float
     * mode.
     */
    fun isFloatRoom(): Boolean {
        return roomStatus == 1
    }

    /**
     * Seat ids are used as 1-based positions in seatPlayerInfoDTOList, so seat 3 reads element 2.
     * An unknown user gives -1 and returns null early. Seat 0, or a seat beyond the list, makes
     * get throw, and the catch turns that into null.
     */
    fun getUserSeat(uid: String?): RoomSeatInfo? {
        val index = getUserSeatId(uid)
        if (index < 0) return null
        return try {
            return roomInfo?.seatPlayerInfoDTOList?.get(index - 1)
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * Forwards key presses to the attached cell group and returns false when none is attached or
     * it has been collected.
     */
    fun dispatchKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return currentGroup?.get()?.dispatchKeyDown(keyCode, event) == true
    }

    fun beForbidComment(): Boolean {
        return getForbidCommentTime() > 0L
    }

    /**
     * The value is the remainTime last stored for the current user by the TYPE_ROOM_FORBID_COMMENT
     * handler, or 0 when there is no entry. beForbidComment treats anything above 0 as muted.
     */
    fun getForbidCommentTime(): Long {
        return roomInfo?.muteUserDTOMap?.get(LoginRouter.getUserId()) ?: 0L
    }

    /**
     * Returns -1 when room info or the current user's entry is missing.
     */
    fun getMySeatId(): Int {
        return getRoomUserInfo(LoginRouter.getUserId())?.seatId ?: -1
    }

    fun getUserSeatId(userId: String?): Int {
        return getRoomUserInfo(userId)?.seatId ?: -1
    }

    /**
     * Copies the seat id and mic status into the user's entry, and does nothing if the user is not
     * in userCommonDTOMap.
     */
    fun updateUserSeat(userId: String?, seatInfo: RoomSeatInfo) {
        val userInfo = getRoomUserInfo(userId) ?: return
        userInfo.seatId = seatInfo.seatId
        userInfo.micStatus = seatInfo.micStatus
    }

    /**
     * True whenever the user has an entry in userCommonDTOMap, whatever its seatId.
     */
    fun userInSeat(userId: String?): Boolean {
        return getRoomUserInfo(userId) != null
    }

    fun getRoomUserInfo(userId: String?): RoomUserEntity? {
        return roomInfo?.userCommonDTOMap?.get(userId)
    }

    /**
     * A missing roomInfo or profile counts as type 0. Before room info arrives this returns true,
     * while isRoomOwn and isRoomManager return false.
     */
    fun isNormalUser(): Boolean {
        val type = roomInfo?.roomProfileDTO?.userType ?: 0
        return type == 0
    }

    fun isRoomOwn(): Boolean {
        return roomInfo?.roomProfileDTO?.userType == 100
    }

    /**
     * 10 is also the value the TYPE_ROOM_MANAGER_CHANGE handler writes for the current user when
     * the push carries type 0.
     */
    fun isRoomManager(): Boolean {
        return roomInfo?.roomProfileDTO?.userType == 10
    }

    /**
     * Non-empty while in a room. enterRoom sets it before the network request, quitRoom clears it,
     * and the entry coroutine compares against it to detect a switch.
     */
    var roomId: String? = null

    /**
     * enterRoom replaces it with a minimal entity, and parsed sync payloads replace it again
     * through refreshRoomInfo. The onReceive handlers patch it in place.
     */
    var roomInfo: RoomEntity? = null

    /**
     * True only while an entry request runs under enterMutex.
     */
    private var enterRooming = false

    private val enterMutex = Mutex()

    var lastSelectReceiver: User? = null

    /**
     * Held weakly so the helper does not keep the room UI alive. Every call through get() does
     * nothing once the reference is cleared or collected.
     */
    internal var currentGroup: WeakReference<RoomCellGroup<View>>? = null

    var roomerID: String? = null

    /**
     * onReceive hands heartbeat and sync payloads to this loop; enterRoom calls Run on it and
     * quitRoom calls Quit.
     */
    private val roomMsgQueue = MsgQueue()

    var showMenu = false

    var showTopMenu = false

    /**
     * A null argument keeps the current roomInfo but still pushes it to the cell group.
     */
    fun refreshRoomInfo(info: RoomEntity?) {
        if (info != null) {
            roomInfo = info
        }
        currentGroup?.get()?.refreshRoomInfo(roomInfo)
    }

    /**
     * 跳转房间
     */
    fun gotoRoom(roomId: String?) {
        if (roomId != null) {
            GotoApp.navigate("goto://room?room_id=${roomId}")
        }
    }

    fun enterRoom(roomId: String?) {
        // Closes any floating room view first, including on the early exits below.
        RoomEventHelper.postEvent(CloseFloatEvent())
        // An empty id cannot be entered, so the page is closed through quitRoom("3").
        if (TextUtils.isEmpty(roomId)) {
            quitRoom("3")
            return
        }
        errorCount.set(0) // 初始化为0
        // Re-entering the current room only resyncs its info. Entering a different room first
        // leaves the current one without finishing the page.
        if (TextUtils.equals(roomId, this.roomId)) {
            asyncRoomInfo()
            return
        } else if (!TextUtils.isEmpty(this.roomId)) {
            quitRoom(false, "3")
        }
        lastSelectReceiver = null
        // Set before the request so that a later enterRoom or quitRoom sees the new room; the
        // coroutine checks it again after the request returns.
        this.roomId = roomId
        roomMsgQueue.Run()
        RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_LOADING)
        RoomCoroutineScope.launch {
            // The lock is released in finally, so a later launch waits for a request still in
            // flight. An entry whose room was switched meanwhile stops after its request.
            enterMutex.lock()
            try {
                enterRooming = true
                val result = RoomRepository.enterRoom(HashMap<String, String>().also {
                    it["roomId"] = roomId!!
                    it["uid"] = LoginRouter.getUserId()
                })
                // If the user switched or left while the request ran, this entry stops here;
                // finally still unlocks the mutex.
                if (!TextUtils.equals(roomId, this@RoomInfoHelper.roomId)) return@launch
                roomerID = result.owner
                MediaHelper.INSTANCE.joinMedia(result.audioToken)
                ChatRouter.registerEvent(TAG, this@RoomInfoHelper)
                ChatRouter.registerRoomEvent(TAG, this@RoomInfoHelper)
                ThreadPool.runOnUiThread {
                    currentGroup?.get()?.changeRoomModel(0)
                }
                RoomOfficialHelper.getInstance().official?.forEach {
                    RoomImHelper.getInstance().sendTextMsgToSelf(it, CustomRoomMsg.TYPE_OFFICIAL)
                }
                if(TextUtils.isEmpty(result.notice)){
                    RoomImHelper.getInstance().sendTextMsgToSelf(
                        LanguageController.getInstance().getString(
                            R.string.room_notice_hint_normal
                        ), CustomRoomMsg.TYPE_NOTICE)
                } else {
                    RoomImHelper.getInstance().sendTextMsgToSelf(result.notice, CustomRoomMsg.TYPE_NOTICE)
                }
                // Starts with a minimal entity holding only name, id and photo from the enter
                // response. Other fields stay empty until a sync payload replaces roomInfo through
                // refreshRoomInfo.
                roomInfo = RoomEntity()
                roomInfo?.roomProfileDTO = RoomInfoEntity()
                roomInfo?.roomProfileDTO?.roomName = result.roomName
                roomInfo?.roomProfileDTO?.roomId = result.roomId
                roomInfo?.roomProfileDTO?.photo = result.photo
                // EnterRoomRefreshAction runs on the main dispatcher as a child of this coroutine.
                launch(Dispatchers.Main) {
                    EnterRoomRefreshAction(this@RoomInfoHelper).execute()
                }
                RoomImHelper.getInstance().enterRoom(roomId!!)
                syncRoomInfo()
                // The check avoids a second registration, which greenrobot EventBus rejects with
                // an exception.
                if (!EventBus.getDefault().isRegistered(this@RoomInfoHelper))
                    EventBus.getDefault().register(this@RoomInfoHelper)
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.DISMISS_LOADING)
            } catch (ignore: Throwable) {
                LogUtils.e(ignore)
                RetrofitFactory.handleError(ignore, true)
                quitRoom("3")
            } finally {
                enterRooming = false
                enterMutex.unlock()
                // quitRoom subtracts this stamp to report time spent; it is set whether entry
                // succeeded or failed.
                duration = SystemClock.uptimeMillis()
            }
        }
    }

    fun quitRoom(reason: String) {
        quitRoom(true, reason)
    }

    /**
     * enterRoom passes needFinishPage false when switching rooms, so the page stays open while the
     * old room is torn down.
     */
    fun quitRoom(needFinishPage: Boolean, reason: String) {
        errorCount.set(0)
        //清空房间imInput文本
        RoomImHelper.getInstance().lastInputText = null
        RoomImHelper.getInstance().atString = null
        //退出房间统计
        roomId?.let { roomId ->
            val duration = (SystemClock.uptimeMillis() - duration).toString()
            StatisticsUtils.with("8-2")
                .addEventInfo("reason", reason, "duration", duration,
                    "self_room", if (isRoomOwn()) "1" else "0", "room_id", roomId)
                .send()

            ThirdStatistics.getInstance().statistic_basic_click_event("af_leaving_liveroom", "af_lengthtime", duration)

            //房间公麦上麦中
            if (getMySeatId() > 0 && !TextUtils.equals("2", reason)) {
                StatisticsUtils.with("8-4")
                    .addEventInfo("reason", "4", "duration", getMicDuration().toString(), "room_id", roomId)
                    .send()
            }
        }

        RoomEventHelper.postEvent(CloseFloatEvent())
        // Without a room, only the page-closing notifications are sent, and only when requested;
        // the teardown below is skipped.
        if (TextUtils.isEmpty(roomId)) {
            if (needFinishPage) {
                val userId = LoginRouter.getUserId()
                RoomEventHelper.postEvent(CloseSeatAnimEvent(userId))
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.CLOSE_ROOM)
            }
            return
        }
        MusicPlayHelper.getInstance().stopMusic()
        EventBus.getDefault().unregister(this)
        roomMsgQueue.Quit()
        MediaHelper.INSTANCE.muteAudio(true)
        MediaHelper.INSTANCE.muteSelf = false
        MediaHelper.INSTANCE.setRole(false)
        RoomImHelper.getInstance().quitRoom(roomId!!)
        ChatRouter.unregisterEvent(TAG)
        MediaHelper.INSTANCE.leaveMedia()
        // The id is copied because roomId is set to null right after the launch, before the
        // coroutine may run.
        val id = roomId
        RoomCoroutineScope.launch(Dispatchers.IO) {
            quitRoomCoroutine(id, needFinishPage)
        }
        roomId = null
    }

    fun inRoom(): Boolean = !TextUtils.isEmpty(roomId)

    /**
     * Failures are swallowed, including the NullPointerException from roomId!! when no room is
     * set.
     */
    private suspend fun syncRoomInfo() {
        try {
            RoomRepository.asyncQueryRoomInfo(HashMap<String, String>().also {
                it["roomId"] = roomId!!
                it["uid"] = LoginRouter.getUserId()
            })
        } catch (ignore: Throwable) {
        }
    }

    private fun asyncRoomInfo() {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            syncRoomInfo()
        }
    }

    /**
     * Muting leaves the seat directly. Unmuting first needs RECORD_AUDIO, and nothing happens if
     * the permission is denied.
     */
    fun switchMic(mute: Boolean, seatId: Int) {
        if (mute) changeMic(mute, seatId) else checkPermission(seatId)
    }

    private fun changeMic(mute: Boolean, seatId: Int) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            try {
                RoomRepository.run {
                    HashMap<String, String>().also {
                        it["roomId"] = roomId!!
                        it["seatId"] = seatId.toString()
                    }
                }.let {
                    // The same map goes to leaveSeat when muting and to selectSeat otherwise.
                    if (mute) RoomRepository.leaveSeat(it) else RoomRepository.selectSeat(it)
                }
            } catch (ignore: Throwable) {
                RetrofitFactory.handleError(ignore, true)
                // When the request fails, the media role and mute state are left unchanged.
                return@launch
            }
            try {
                MediaHelper.INSTANCE.setRole(!mute)
                MediaHelper.INSTANCE.muteAudio(mute)
            } catch (ignore: Throwable) {
                RetrofitFactory.handleError(ignore, true)
            }
        }
    }

    private fun checkPermission(seatId: Int) {
        BizPermission.with(RoomKit.getContext())
            .runtime()
            .permission("android.permission.RECORD_AUDIO")
            .onGranted { changeMic(false, seatId) }
            .onDeied {}
            .start()
    }

    /**
     * Every branch returns false. Heartbeat and room-sync payloads are handed to roomMsgQueue
     * instead of being parsed here.
     */
    override fun onReceive(event: Int, data: JSONObject?): Boolean {
        when (event) {
            CustomSysMsg.TYPE_ROOM_HEART -> roomMsgQueue.sendMessage(MSG_COMPARISON_SEAT, data)
            CustomRoomMsg.TYPE_SYNC_ROOM_INFO -> roomMsgQueue.sendMessage(MSG_PARSE_ROOM_INFO, data)
            CustomSysMsg.TYPE_ROOM_FORBID_COMMENT -> {
                val info = data?.optJSONObject("muteTextIM")
                val roomId = info?.optString("roomId")
                // Pushes for another room are ignored.
                if (!TextUtils.equals(roomId, this@RoomInfoHelper.roomId)) return false
                info?.optString("uid")?.let { uid ->
                    if (roomInfo == null) return false
                    // A push that arrives before roomInfo exists is dropped; the mute map is
                    // created on first use.
                    if (roomInfo?.muteUserDTOMap == null) roomInfo?.muteUserDTOMap = HashMap()
                    roomInfo?.muteUserDTOMap?.put(uid, info.optLong("remainTime"))
                    RoomEventHelper.postEvent(ForbidCommentEvent())
                }
            }
            CustomRoomMsg.TYPE_ROOM_MANAGER_CHANGE -> {
                val info = data?.optJSONObject("roomManagerUpdate")
                // Applies only when both the room id and the uid match the current room and the
                // current user.
                if (!TextUtils.equals(roomId, info?.optString("roomId"))) return false
                if (!TextUtils.equals(LoginRouter.getUserId(), info?.optString("uid"))) return false
                val type = info?.optInt("type") ?: 0
                // Type 0 sets userType 10, which isRoomManager checks; any other type sets 0.
                // Example: type 1 makes isNormalUser return true.
                roomInfo?.roomProfileDTO?.userType = if (type == 0) {
                    10
                } else {
                    0
                }
                RoomEventHelper.postEvent(RoomManagerChangeEvent())
            }
            CustomSysMsg.COMMON_SCREEN_MSG_SHOW -> {
                if (data == null) return false
                val info = data.getJSONObject("roomCommonScreenMsg")
                val content = info.optString("content")
                RoomImHelper.getInstance().sendTextMsgToSelf(content, CustomRoomMsg.TYPE_NOTICE)
            }
            CustomSysMsg.ROOM_APPLY_SEAT_QUEUE_CHANGE -> {
                if (data == null) return false
                val info = data.optJSONObject("roomApplySeatQueueUpdate")
                // A missing update object returns false; a missing "num" key yields 0 from optInt.
                val count = info?.optInt("num") ?: return false
                RoomEventHelper.postEvent(ApplySeatChangeEvent(count))
            }
            CustomSysMsg.TYPE_ROOM_INVITE_MIC -> {
                if (data == null) return false
                val info = data.optJSONObject("seatInviteInfo") ?: return false
                // The seat defaults to -1 when the invite has no seatId.
                val seat = info.optInt("seatId", -1)
                RoomNotificationCenter.getInstances().sendNotification(
                    RoomObserver.SHOW_INVITE_MIC,
                    seat,
                    data.optJSONObject("seatInviteInfo")?.optString("from_uid")
                )
            }
        }
        return false
    }

    override fun onReceive(event: Int, data: ChatMessage): Boolean {
        // Only messages whose chatWith equals the current roomId are handled; all others return
        // false.
        if (!TextUtils.equals(data.chatWith, instance.roomId)) return false
        when (data.customArg1) {
            CustomRoomMsg.TYPE_ENTER_ROOM -> {
                val userInfo = data.jsonData
                    ?.optJSONObject("enterRoomInfo")
                    ?.optJSONObject("userInfo")?.toString()
                val userEntity = GsonUtils.fromJson(userInfo, RoomUserEntity::class.java)
                // userCount is applied only when enterRoomInfo exists; optInt gives 0 for a
                // missing key.
                data.jsonData?.optJSONObject("enterRoomInfo")?.optInt("userCount")?.let {
                    roomInfo?.roomProfileDTO?.userCount = it
                }
                RoomImHelper.getInstance().sendTextMsgToSelf(userEntity?.nickName, CustomRoomMsg.TYPE_ENTER_ROOM)
                userEnterRoom(userEntity)
                return false
            }
            CustomRoomMsg.TYPE_QUIT_ROOM -> {
                data.run {
                    // The user count update and the userQuitRoom callback run only when
                    // leaveRoomInfo is present.
                    jsonData?.optJSONObject("leaveRoomInfo")?.optInt("userCount")?.also {
                        roomInfo?.roomProfileDTO?.userCount = it
                        userQuitRoom()
                    }
                    jsonData
                        ?.optJSONObject("leaveRoomInfo")
                        ?.optJSONObject("userInfo")
                        ?.optString("uid").let Let@{
                            if (it == null) return@Let
                            // When the departing uid is the current user, the room is left with
                            // the page closed, unless it has already been left.
                            if (TextUtils.equals(it, LoginRouter.getUserId())) {
                                if (TextUtils.isEmpty(roomId)) return false
                                quitRoom("3")
                            }
                            return false
                        }
                }
                return false
            }
            CustomRoomMsg.ROOM_MARQUEE_MESSAGE -> {
                RoomEventHelper.postEvent(RoomShowMarqueeGift().setEntity(
                    GsonUtils.fromJson(data.jsonData?.toString(), GiftMarqueeEntity::class.java)))
                return false
            }
            CustomRoomMsg.GIFT_EFFECT_MESSAGE -> {
                // This branch falls through to the final return false.
                RoomEventHelper.postEvent(ReceiveGiftEvent().msg(data))
            }
            CustomRoomMsg.TYPE_TEXT,
            CustomRoomMsg.GIFT_TEXT_MESSAGE -> {
                RoomImHelper.getInstance().addMsg(data)
                return false
            }
            else -> {
                // Unlisted types go to the cell group, and its answer is returned.
                return currentGroup?.get()?.onReceive(event, data) == true
            }
        }
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AuthIMSucEvent) {
        // After IM authentication succeeds, the current room is re-entered. roomId is set to null
        // first, so enterRoom skips both the same-room shortcut and the quit step. If no room was
        // set, enterRoom receives null and closes the page.
        val roomId = roomId
        this.roomId = null
        enterRoom(roomId)
    }

    /**
     * Counts consecutive seat-check failures from MSG_COMPARISON_SEAT. Entry, quit, a resync and a
     * clean comparison reset it to 0.
     */
    private val errorCount = AtomicInteger(0)

    /**
     * Trace with the limit of 2: calls at counts 0, 1 and 2 increment to 1, 2 and 3 and return
     * false. The next call sees 3, resets to 0, starts asyncRoomInfo and returns true.
     */
    private fun checkErrorCount() = if (errorCount.get() > ERROR_SEAT_COUNT) {
        errorCount.set(0)
        asyncRoomInfo()
        true
    } else {
        errorCount.incrementAndGet()
        false
    }

    fun setRoomCell(cell: RoomCellGroup<View>?) {
        // A null cell is ignored, and the previous reference stays in place.
        if (cell != null) {
            currentGroup = WeakReference<RoomCellGroup<View>>(cell)
        }
    }

    fun removeCell() {
        currentGroup?.clear()
        currentGroup = null
    }

    fun userEnterRoom(userInfo: RoomUserEntity?) {
        currentGroup?.get()?.userEnterRoom(userInfo)
    }

    fun userQuitRoom() {
        currentGroup?.get()?.userQuitRoom()
    }

    fun sendClearRoomMsg() {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            com.biz.roomlogic.module.helper.sendClearRoomMsg()
        }
    }

    fun updateMicStatus(micStatus: Int) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            com.biz.roomlogic.module.helper.updateMicStatus(micStatus)
        }
    }

    /**
     * 接收上麦邀请
     */
    fun acceptSeatInvite(seatId: Int? = null, fromId: String?) {
        // Statistics record whether the permission was granted. A refusal also asks the UI to show
        // the audio-permission dialog, and no request is sent.
        BizPermission.with(RoomKit.getContext())
            .runtime()
            .permission("android.permission.RECORD_AUDIO")
            .onGranted {
                //房间统计:同意公麦邀请
                StatisticsUtils.with("5-4").addEventInfo(
                    "scenes", "2").send()
                netAcceptSeatInvite(seatId, fromId)
            }
            .onDeied {
                //房间统计:拒绝公麦邀请
                StatisticsUtils.with("5-3").addEventInfo(
                    "scenes", "2").send()
                //拒绝授权后 给出提示弹框
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_PERMISSION_AUDIO_DIALOG)
            }.start()
    }

    private fun netAcceptSeatInvite(seatId: Int? = null, fromId: String?) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            netAcceptSeatInviteCoroutine(seatId, fromId)
        }
    }

    fun netRejectSeatInvite() {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            netRejectSeatInviteCoroutine()
        }
    }

    fun muteText(type: Int, userId: String) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            muteTextCoroutine(type, userId)
        }
    }

    fun seatInvite(userId: String, seatId: Int?) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            com.biz.roomlogic.module.helper.seatInvite(seatId, userId)
        }
    }

    /**
     * 请玩家下麦
     */
    fun kickPlayerDownSeat(userId: String) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            KickPlayerDownSeatAction(userId).execute()
        }
    }

    fun kickRoomUser(userId: String) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            KickRoomUserAction(userId).execute()
        }
    }

    fun addRoomManager(userId: String) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            AddRoomManagerAction(userId).execute()
        }
    }

    fun removeRoomManager(userId: String) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            com.biz.roomlogic.module.helper.removeRoomManager(userId)
        }
    }

    fun leaveSeat(seatId: Int) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            leaveSeatCoroutine(seatId)
        }
    }

    /**
     * 添加好友
     */
    fun addFriend(userId: String) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            AddFriendAction(userId).execute()
        }
    }

    /**
     * 删除好友
     */
    fun deleteFriend(userId: String) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            DeleteFriendAction(userId).execute()
        }
    }

    fun cancelBlock(userId: String) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            CancelBlockAction(userId).execute()
        }
    }

    /**
     * 申请公麦
     */
    fun applySeat(userId: String) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            ApplySeatAction(userId, this@RoomInfoHelper).execute()
        }
    }

    fun opApplySeatUser(remoteUid: String, type: String) {
        RoomCoroutineScope.launch(Dispatchers.IO) {
            opApplySeatUserCoroutine(remoteUid, type, this@RoomInfoHelper)
        }
    }

    fun selectSeat(seatId: Int) {

        // Uses the same permission gate and statistics as acceptSeatInvite, but a grant calls
        // upSeat instead.
        BizPermission.with(RoomKit.getContext())
            .runtime()
            .permission("android.permission.RECORD_AUDIO")
            .onGranted {
                StatisticsUtils.with("5-4")
                        .addEventInfo("scenes", "2")
                        .send()
                // 确保已授权录音权限
                upSeat(seatId)
            }
            .onDeied {
                //房间统计:拒绝公麦邀请
                StatisticsUtils.with("5-3").addEventInfo(
                        "scenes", "2").send()
                //拒绝授权后 给出提示弹框
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_PERMISSION_AUDIO_DIALOG)
            }.start()

    }

    private fun upSeat(seatId: Int) {
        // Launched without a dispatcher, so it runs on RoomCoroutineScope's default context,
        // unlike the IO launches nearby.
        RoomCoroutineScope.launch {
            com.biz.roomlogic.module.helper.upSeat(seatId)
        }
    }

    fun followRoom() {
        // Does nothing outside a room.
        instance.roomId?.let { roomId ->
            HashMap<String, String>().apply {
                put("roomId", roomId)
                put("uid", LoginRouter.getUserId())
            }.let {
                ThreadPool.instance.subscribe(
                    RetrofitFactory.getApi(RoomApi::class.java).followRoom(it),
                    FollowRoomSubscriber())
            }
        }
    }

    /**
     * Message loop for IM payloads that need parsing. Its UI-facing work is posted through
     * ThreadPool.runOnUiThread.
     */
    inner class MsgQueue : BaseMessageLoop(TAG) {

        override fun recvHandleMessage(msg: Message): Boolean {
            when (msg.what) {
                MSG_PARSE_ROOM_INFO -> {
                    // Sync payloads arrive as JSON and are parsed into a new RoomEntity that
                    // replaces roomInfo as a whole.
                    val entity = GsonUtils.fromJson(msg.obj.toString(), RoomEntity::class.java)
                    // 用麦位信息回填用户的麦位和麦克风状态
                    entity?.seatPlayerInfoDTOList?.forEach { info ->
                        val userInfo = entity.userCommonDTOMap?.get(info.uid) ?: return@forEach
                        userInfo.seatId = info.seatId
                        userInfo.micStatus = info.micStatus
                    }
                    // The seat backfill runs here, off the UI thread; the model change and the
                    // refresh are posted to the UI thread.
                    ThreadPool.runOnUiThread {
                        currentGroup?.get()?.changeRoomModel(0)
                        refreshRoomInfo(entity)
                    }
                }
                MSG_COMPARISON_SEAT -> {
                    // A heartbeat without the seat list is ignored.
                    val array = (msg.obj as JSONObject?)
                        ?.optJSONObject("seatInfo")
                        ?.optJSONArray("seatInfoDTOList") ?: return true
                    val list = roomInfo?.seatPlayerInfoDTOList
                    // 比对推送的麦位与本地麦位，不一致时累计错误次数，超过上限后重新拉取房间信息
                    if (array.length() == (list?.size ?: 0) || !checkErrorCount()) {
                        try {
                            var mismatch = false
                            for (i in 0 until array.length()) {
                                val item = array.optJSONObject(i)
                                val info = list?.get(i)
                                // The first entry that differs in uid, muteStatus or lockStatus
                                // counts one more failure and ends the scan.
                                if (!TextUtils.equals(item?.optString("uid"), info?.uid)
                                    || item?.optInt("muteStatus") != info?.muteStatus
                                    || item?.optInt("lockStatus") != info?.lockStatus) {
                                    checkErrorCount()
                                    mismatch = true
                                    break
                                }
                            }
                            // A full match clears the failure count.
                            if (!mismatch) {
                                errorCount.set(0)
                            }
                            return true
                        } catch (ignore: Throwable) {
                        }
                    }
                }
            }
            // Every message is reported as handled.
            return true
        }
    }

}
