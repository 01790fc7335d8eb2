/*
 * Singleton that runs the IM side of a chat room. It joins and quits the room through ChatRouter,
 * runs a 30-second heartbeat loop, builds and sends room messages and private invites, and keeps a
 * local message list. enterRoom starts HeartQueue; each MSG_HEART reschedules itself and posts an
 * HTTP heartbeat on the IO dispatcher. Every outgoing room message follows the same pattern:
 * chatType 4 addressed to the roomId, a JSON payload stored both as jsonData and as its string in
 * customData, and the send result forwarded to the SendImCallback held by a weak reference.
 * msgList and imCallBack are shared across these paths, and quitRoom clears the list and stops the
 * loop.
 */
package com.biz.roomlogic.module.helper

import android.os.Message
import android.text.TextUtils
import com.biz.accountapi.LoginRouter
import com.biz.chatapi.ChatRouter
import com.biz.chatapi.ImEvent.ChannelMsg
import com.biz.chatapi.ImEvent.CustomP2pMsg
import com.biz.chatapi.ImEvent.CustomRoomMsg
import com.biz.chatapi.bean.ChatMessage
import com.biz.chatapi.im.IMSendCallback
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.roomlogic.api.RoomRepository
import com.biz.roomlogic.module.cell.RoomCoroutineScope
import com.biz.statistic.StatisticsUtils
import com.biz.utils.NetUtils
import com.biz.utils.RegularUtils
import com.biz.utils.module_log.LogUtils
import com.biz.utils.module_thread.task.BaseMessageLoop
import com.biz.utils.toast.ToastUtils
import java.lang.ref.WeakReference
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * 聊天室IM消息相关 辅助工具类
 */

class RoomImHelper {

    /**
     * Holds the lazily created singleton. Java callers reach it through the instanceRef getter or
     * the static getInstance().
     */
    companion object {
        const val TAG = "RoomImHelper"
        const val INVITE_POSITION = -1
        @get:JvmName("instanceRef")
        val instance: RoomImHelper by lazy { RoomImHelper() }
        @JvmStatic
        fun getInstance() = instance

        /**
         * The what-code HeartQueue reacts to. HEART_TIME is the delay in milliseconds between
         * heartbeats.
         */
        private const val MSG_HEART = 4096
        /**
         * The check is "> 3" before incrementing, so consecutive failures move the count through
         * 0, 1, 2, 3 and 4, and the fifth failure in a row resets it and quits the room.
         */
        private const val MAX_HEARTBEAT_ERROR = 3
        private const val HEART_TIME = 30000L
        /**
         * Timeout in milliseconds passed to both ChatRouter.joinRoom and ChatRouter.quitRoom.
         */
        private const val JOIN_ROOM_TIMEOUT = 5000L
    }

    /**
     * sendAtMsg drops a message whose trimmed text equals this value, and adds it to the payload
     * as "atString" when it is non-empty.
     */
    var atString: String? = null
    var lastInputText: String? = null
    /**
     * Both positions are reset to -1 on every enterRoom and quitRoom.
     */
    var currentPosition = -1  // 消息 在列表中的位置
    var bottomPosition = -1   // 距离底部的位置

    /**
     * Source of the random values for the finger, dice and slot-machine games.
     */
    private val random = Random()
    /**
     * A copy-on-write list, so getAllMsgList can hand out the live list for iteration while send
     * callbacks append to it.
     */
    private var msgList = CopyOnWriteArrayList<ChatMessage>()

    private val heartQueue = HeartQueue()
    /**
     * Counts consecutive heartbeat send failures. It is reset on success, on enterRoom and on
     * quitRoom.
     */
    private val errorCount = AtomicInteger(0)
    /**
     * Result handler passed to ChatRouter.sendChannelMsg by sendChannelMsg. A non-zero ec counts
     * as a failure, and past the limit it toasts a network error and quits the room with reason
     * "3".
     */
    var heartCallback = object : IMSendCallback {
        override fun onSend(ec: Int, em: String?) {
            LogUtils.i(TAG, "ec:$ec;heartCallback:$em")
            if (ec != 0) {
                if (errorCount.get() > MAX_HEARTBEAT_ERROR) {
                    errorCount.set(0)
                    ToastUtils.show(LanguageController.getInstance()
                        .getString(R.string.net_error))
                    RoomInfoHelper.getInstance().quitRoom("3")
                } else {
                    errorCount.incrementAndGet()
                }
            } else {
                errorCount.set(0)
            }
        }
    }

    // ------启动定时器 加入房间------
    fun enterRoom(roomId: String) {
        // The loop is started and the first heartbeat scheduled before the network check, so the
        // heartbeat runs even when the early return skips joinRoom.
        heartQueue.Run()
        errorCount.set(0)
        heartQueue.sendEmptyMessageDelayed(MSG_HEART, HEART_TIME)

        // 网络是否链接
        if (!networkAvailable()) { // 网络错误直接退出
            return
        }

        // 初始化一些状态，重新计算 在列表中的位置
        bottomPosition = -1
        currentPosition = -1
        // A failed join (non-zero ec) quits the room with reason "3" and shows a network-error
        // toast.
        ChatRouter.joinRoom(roomId, JOIN_ROOM_TIMEOUT) { ec, quitRoom ->
            if (ec != 0) {
                RoomInfoHelper.getInstance().quitRoom("3")
                ToastUtils.show(LanguageController.getInstance()
                    .getString(R.string.net_error))
            }
            LogUtils.i(TAG, "ec:$ec;quitRoom:$quitRoom")
        }
    }

    fun quitRoom(roomId: String) {
        // Clears cached messages and stops the heartbeat loop before asking ChatRouter to leave.
        // The quit result is only logged.
        msgList.clear()
        heartQueue.Quit()
        errorCount.set(0)

        // 初始化一些状态，重新计算 在列表中的位置
        bottomPosition = -1
        currentPosition = -1
        ChatRouter.quitRoom(roomId, JOIN_ROOM_TIMEOUT) { ec, quitRoom ->
            LogUtils.i(TAG, "ec:$ec;quitRoom:$quitRoom")
        }
    }

    // 清除缓存IM消息
    fun clearAllMsg(msg: ChatMessage) {
        msgList.clear()
        try {
            msgList.add(msg)
        } catch (err: Exception) {
        }
    }


    // -- 游戏类---------------------------------------------->>
    // 发送划拳游戏
    fun sendFingerGame() {
        // Returns silently when there is no current room. messageType 1 with customArg1 selects
        // the custom room message kind.
        val roomId = RoomInfoHelper.getInstance().roomId ?: return
        val message = ChatMessage()
        message.chatType = 4
        message.to = roomId
        message.chatWith = roomId
        message.messageType = 1
        message.from = LoginRouter.getUserId()
        message.customArg1 = CustomRoomMsg.TYPE_ROOM_FINGER_GAME

        // ---设置参数
        val json = JSONObject()
        try {
            json.put("nickname", LoginRouter.getNickName())
            json.put("avatar", LoginRouter.getUserAvatar())
            json.put("uid", LoginRouter.getUserId())
            if (!TextUtils.isEmpty(LoginRouter.getLevel())) json.put("level",
                LoginRouter.getLevel())
            if (!TextUtils.isEmpty(LoginRouter.getHeadWear())) json.put("headWear",
                LoginRouter.getHeadWear())
            // nextInt(3) yields 0 to 2, so the sent value is 1 to 3.
            json.put("finger", random.nextInt(3) + 1)  // 划拳取值 1 2 3
        } catch (e: JSONException) {
            LogUtils.e(e)
        }
        message.jsonData = json
        message.customData = json.toString()
        // On failure it shows the toast and then calls onError. On success the message goes to
        // onSuccess but is not added to msgList.
        ChatRouter.sendRoomMsg(message) { ec, em ->
            LogUtils.i(TAG, "ec:$ec;sendRoomMsg:$em")
            if (ec != 0) {
                ToastUtils.show(LanguageController.getInstance()
                    .getString(R.string.net_error))
                imCallBack?.get()?.onError(ec, em)
            } else {
                imCallBack?.get()?.onSuccess(message)
            }
        }
    }

    // 发送骰子
    fun sendDice() {
        val roomId = RoomInfoHelper.getInstance().roomId ?: return
        val message = ChatMessage()
        message.chatType = 4
        message.to = roomId
        message.chatWith = roomId
        message.messageType = 1
        message.from = LoginRouter.getUserId()
        message.customArg1 = CustomRoomMsg.TYPE_ROOM_DICE

        // ---设置参数
        val json = JSONObject()
        try {
            json.put("nickname", LoginRouter.getNickName())
            json.put("avatar", LoginRouter.getUserAvatar())
            json.put("uid", LoginRouter.getUserId())
            if (!TextUtils.isEmpty(LoginRouter.getLevel())) json.put("level",
                LoginRouter.getLevel())
            if (!TextUtils.isEmpty(LoginRouter.getHeadWear())) json.put("headWear",
                LoginRouter.getHeadWear())
            // nextInt(6) yields 0 to 5, so the sent value is 1 to 6.
            json.put("dice", random.nextInt(6) + 1)  // 骰子取值 1 - 6
        } catch (e: JSONException) {
            LogUtils.e(e)
        }
        message.jsonData = json
        message.customData = json.toString()
        ChatRouter.sendRoomMsg(message) { ec, em ->
            LogUtils.i(TAG, "ec:$ec;sendRoomMsg:$em")
            if (ec != 0) {
                imCallBack?.get()?.onError(ec, em)
                ToastUtils.show(LanguageController.getInstance()
                    .getString(R.string.net_error))
            } else {
                imCallBack?.get()?.onSuccess(message)
            }
        }
    }

    // 发送老虎机
    fun sendSlotMachine() {
        val roomId = RoomInfoHelper.getInstance().roomId ?: return
        val message = ChatMessage()
        message.chatType = 4
        message.to = roomId
        message.chatWith = roomId
        message.messageType = 1
        message.from = LoginRouter.getUserId()
        message.customArg1 = CustomRoomMsg.TYPE_ROOM_SLOT_MACHINE

        // ---设置参数
        val json = JSONObject()
        try {
            json.put("nickname", LoginRouter.getNickName())
            json.put("avatar", LoginRouter.getUserAvatar())
            json.put("uid", LoginRouter.getUserId())
            if (!TextUtils.isEmpty(LoginRouter.getLevel())) json.put("level",
                LoginRouter.getLevel())
            if (!TextUtils.isEmpty(LoginRouter.getHeadWear())) json.put("headWear",
                LoginRouter.getHeadWear())
            // nextInt(1000) yields 0 to 999 inclusive; no offset is added here.
            json.put("num", random.nextInt(1000))  // 老虎机取值 0 - 999
        } catch (e: JSONException) {
            LogUtils.e(e)
        }
        message.jsonData = json
        message.customData = json.toString()
        ChatRouter.sendRoomMsg(message) { ec, em ->
            LogUtils.i(TAG, "ec:$ec;sendRoomMsg:$em")
            if (ec != 0) {
                imCallBack?.get()?.onError(ec, em)
                ToastUtils.show(LanguageController.getInstance()
                    .getString(R.string.net_error))
            } else {
                imCallBack?.get()?.onSuccess(message)
            }
        }
    }

// 游戏类<<-------------------------------------------------


    // -- 房间内文字消息 只加入自己的消息列表，不发送 -----------------------------------------------
    fun sendTextMsgToSelf(content: String?, eventId: Int) {
        // Nothing is sent to the server. The message is appended to msgList and reported through
        // onSuccess. Unlike the game senders, a null roomId does not stop it, and any exception is
        // swallowed.
        try {
            val message = ChatMessage()
            message.chatType = 4
            message.to = RoomInfoHelper.getInstance().roomId
            message.chatWith = RoomInfoHelper.getInstance().roomId
            message.messageType = 1
            message.from = LoginRouter.getUserId()
            message.customArg1 = eventId
            // ---设置参数
            val json = JSONObject()
            try {
                if (!TextUtils.isEmpty(content)) json.put("content", content)
                json.put("nickname", LoginRouter.getNickName())
                json.put("avatar", LoginRouter.getUserAvatar())
            } catch (e: JSONException) {
                LogUtils.e(e)
            }
            message.jsonData = json
            message.customData = json.toString()
            msgList.add(message)
            imCallBack?.get()?.onSuccess(message)
        } catch (err: Exception) {
        }
    }


    /**
     * Content goes through replaceBlank and then trim. If the result is empty, or equals atString
     * exactly (e.g. the input is only the @ text), nothing is sent.
     */
    fun sendAtMsg(content: String?) {
        // ---设置参数
        val json = JSONObject()
        try {
            val msg = RegularUtils.replaceBlank(content)
            var msgTrim: String? = msg?.trim()?.toString()
            if (TextUtils.isEmpty(msgTrim) || TextUtils.equals(atString, msgTrim)) return
            if (!TextUtils.isEmpty(content)) json.put("content", msgTrim)
            if (!TextUtils.isEmpty(atString)) {
                json.put("atString", atString)
            }
            // Uses the overload that adds the message to msgList on success. The "8-5" statistic
            // is recorded even if that call returned early; if roomId is null the !! throws and
            // the outer catch swallows it.
            sendRoomMsg(RoomInfoHelper.getInstance().roomId, CustomRoomMsg.TYPE_TEXT, json)
            StatisticsUtils.with("8-5").addEventInfo("room_id",
                RoomInfoHelper.getInstance().roomId!!).send()
        } catch (err: Exception) {
        }
    }

    // 发送 普通类型
    fun sendRoomMsg(roomId: String?, eventId: Int, content: JSONObject?, needAddList: Boolean) {
        // Three guards return before anything is built: an empty roomId, no network (with a toast)
        // and a comment ban (with a toast).
        if (TextUtils.isEmpty(roomId)) {
            return
        }
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.show(LanguageController.getInstance()
                .getString(R.string.net_error))
            return
        }
        if (RoomInfoHelper.getInstance().beForbidComment()) {
            ToastUtils.show(LanguageController.getInstance()
                .getString(R.string.be_forbid_comment))
            return
        }
        val message = ChatMessage()
        message.chatType = 4
        message.to = roomId
        message.chatWith = roomId
        message.messageType = 1
        message.from = LoginRouter.getUserId()
        // ---设置参数
        val json = JSONObject()
        message.customArg1 = eventId
        try {
            // Copies every non-empty key from content first. The nickname, avatar, level and
            // headWear written afterwards overwrite any same-named keys from content.
            if (content != null && content.length() > 0) {
                val keys = content.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (TextUtils.isEmpty(key)) {
                        continue
                    }
                    json.put(key, content.opt(key))
                }
            }
            json.put("nickname", LoginRouter.getNickName())
            json.put("avatar", LoginRouter.getUserAvatar())
            if (!TextUtils.isEmpty(LoginRouter.getLevel())) json.put("level",
                LoginRouter.getLevel())
            if (!TextUtils.isEmpty(LoginRouter.getHeadWear())) json.put("headWear",
                LoginRouter.getHeadWear())
        } catch (e: JSONException) {
            LogUtils.e(e)
        }
        message.jsonData = json
        message.customData = json.toString()
        // On success the message is used only while the current roomId still equals its chatWith,
        // so a result arriving after leaving or switching rooms is neither listed nor reported.
        // With needAddList false it is reported but not listed.
        ChatRouter.sendRoomMsg(message) { ec, em ->
            LogUtils.i(TAG, "ec:$ec;sendRoomMsg:$em")
            if (ec != 0) {
                imCallBack?.get()?.onError(ec, em)
            } else {
                try {
                    if (TextUtils.equals(RoomInfoHelper.getInstance().roomId, message.chatWith)) {
                        if (needAddList) {
                            msgList.add(message)
                        }
                        imCallBack?.get()?.onSuccess(message)
                    }
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
        }
    }

    // 发送清理直播间内的消息
    fun sendClearRoomMsg() {
        // fromType is 1 when the user is a room manager, otherwise 0. The message is sent with no
        // callback, and the local list is replaced by it right away without waiting for the send
        // result.
        val roomId = RoomInfoHelper.getInstance().roomId?:return
        val message = ChatMessage()
        message.chatType = 4
        message.to = roomId
        message.chatWith = roomId
        message.messageType = 1
        message.from = LoginRouter.getUserId()
        message.customArg1 = CustomRoomMsg.CLEAR_IM_LIST

        // ---设置参数
        val json = JSONObject()
        val roomType = if(RoomInfoHelper.getInstance().isRoomManager()) 1 else 0
        try {
            json.put("fromType", roomType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        message.jsonData = json
        message.customData = json.toString()
        ChatRouter.sendRoomMsg(message,null)
        clearAllMsg(message)
    }

    // 向自己的列表中添加消息数据
    fun addMsg(msg: ChatMessage) {
        // Appends a message that came from elsewhere and notifies the callback the same way as a
        // successful send.
        msgList.add(msg)
        imCallBack?.get()?.onSuccess(msg)
    }

    /**
     * Default overload; successful messages are also appended to msgList.
     */
    fun sendRoomMsg(roomId: String?, eventId: Int, content: JSONObject?) {
        sendRoomMsg(roomId, eventId, content, true)
    }
    // <<----------------------------------------------------------------------------------------------

    private fun networkAvailable(): Boolean {
        // Toasts the network error when offline and returns the same availability flag it checked.
        val isAva = NetUtils.isNetworkAvailable()
        if (!isAva) {
            ToastUtils.show(LanguageController.getInstance()
                .getString("net_error", R.string.net_error))
        }
        return isAva
    }


    // -- 私聊消息 ------------------------------------------------------ ->>
    fun sendRoomInviteMsg(toUid: List<String>, content: String?) {
        // Sends one invite, and optionally one text message, to each uid in turn.
        if (toUid.isNullOrEmpty()) return
        for (uid in toUid) {
            sendRoomInviteMsg(uid, content)
        }
    }

    /**
     * Builds a private (chatType 1) custom invite carrying roomId, plus the room photo when the
     * room profile has one. It returns early when there is no current room. The optional text is
     * then sent as a separate message by sendPtpMsg.
     */
    fun sendRoomInviteMsg(toUid: String?, content: String?) {
        if (toUid == null) return
        val roomId = RoomInfoHelper.getInstance().roomId ?: return

        val msg = ChatMessage()
        msg.customArg1 = CustomP2pMsg.TYPE_ROOM_INVITE
        msg.from = LoginRouter.getUserId()
        msg.to = toUid
        msg.chatType = 1
        msg.chatWith = msg.to
        msg.messageType = 1
        val json = JSONObject()
        RoomInfoHelper.getInstance().roomInfo?.roomProfileDTO?.photo?.let {
            try {
                json.put("photo", it)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        try {
            json.put("roomId", roomId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        msg.jsonData = json
        msg.customData = json.toString()
        ChatRouter.sendMessage(msg)

        sendPtpMsg(toUid, content)
    }


    /**
     * Sends nothing for null or blank content. messageType 2 carries plain text in content instead
     * of a JSON payload.
     */
    private fun sendPtpMsg(toUid: String?, content: String?) {
        if (toUid == null) return
        if (content == null) return
        if (TextUtils.isEmpty(content.trim().toString())) return
        val msg = ChatMessage()
        msg.from = LoginRouter.getUserId()
        msg.to = toUid
        msg.chatType = 1
        msg.chatWith = msg.to
        msg.messageType = 2
        msg.content = content
        ChatRouter.sendMessage(msg)
    }

    // 发送频道心跳消息
    private fun sendChannelMsg() {
        // Channel message (chatType 3) addressed to "admin". Its result feeds heartCallback's
        // failure counter.
        val msg = ChatMessage()
        msg.customArg1 = ChannelMsg.ROOM_HEART
        msg.from = LoginRouter.getUserId()
        msg.to = "admin"
        msg.chatType = 3
        msg.chatWith = msg.to
        msg.messageType = 1

        val json = JSONObject()
        json.put("_", "PI")
        json.put("uid", msg.from)
        json.put("roomId", RoomInfoHelper.getInstance().roomId)

        msg.jsonData = json
        msg.customData = json.toString()
        ChatRouter.sendChannelMsg(msg, heartCallback)
    }

    /**
     * Returns the live list itself, not a copy, so later adds and clears show through to callers.
     */
    fun getAllMsgList(): List<ChatMessage> {
        return msgList
    }

    /**
     * Property form of getAllMsgList, exposed to Java under the name allMsgListProp.
     */
    val allMsgList: List<ChatMessage> @JvmName("allMsgListProp") get() = getAllMsgList()


    /**
     * Held weakly so this singleton does not keep the listener alive. Once the listener is
     * collected, or after setImCallback(null) clears the reference, every callback call becomes a
     * no-op.
     */
    private var imCallBack: WeakReference<SendImCallback>? = null
    fun setImCallback(callback: SendImCallback?) {
        imCallBack?.clear()
        if(callback!=null) {
            imCallBack = WeakReference(callback)
        }
    }

    interface SendImCallback {
        fun onSuccess(msg: ChatMessage)
        fun onError(errorCode: Int, errorMsg: String)
    }

    // ---------------------------------------------------------
    inner class HeartQueue : BaseMessageLoop("RoomImHelper") {
        override fun recvHandleMessage(msg: Message): Boolean {
            var handle = false
            when (msg.what) {
                MSG_HEART -> {
                    handle = true
                    // The next heartbeat is scheduled before any work is done, so the 30-second
                    // cadence continues even if the request fails. Only Quit ends it.
                    heartQueue.sendEmptyMessageDelayed(MSG_HEART, HEART_TIME)
                    RoomCoroutineScope.launch(Dispatchers.IO) {
                        try {
                            val heartParams = HashMap<String, String>()
                            // The roomId is added only when present, while uid is always sent.
                            // Exceptions from the repository call are swallowed inside the
                            // coroutine.
                            RoomInfoHelper.getInstance().roomId?.run {
                                heartParams.put("roomId", this)
                            }
                            heartParams.put("uid", LoginRouter.getUserId())
                            RoomRepository.getheartbeat(heartParams)
                        } catch (err: Exception) {
                        }
                    }
                }
            }
            // Returns true only for MSG_HEART and false for any other what-code.
            return handle
        }
    }
}
