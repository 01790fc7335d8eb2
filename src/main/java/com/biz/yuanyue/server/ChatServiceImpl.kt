/*
 * Connects the app's chat module to the Tencent IM V2 SDK through the shared V2TIMManager
 * singleton. initIM must run before login. A successful login initializes ChatEventUtil's IM
 * manager and then posts AuthIMSucEvent on the default EventBus. App user ids become IM ids
 * through imId, both for login and for one-to-one receivers, while room ids go to the SDK
 * unchanged. Sends, joins and quits report through IMSendCallback.onSend: code 0 and an empty text
 * on success, the SDK's code and description on error, and -1 with "null" when a message cannot be
 * serialized. Observers live in ChatEventUtil, keyed by tag.
 */
package com.biz.yuanyue.server

import android.graphics.BitmapFactory
import android.util.Base64
import com.alibaba.android.arouter.facade.annotation.Route
import com.biz.chatapi.ChatPath
import com.biz.chatapi.bean.ChatMessage
import com.biz.chatapi.event.AuthIMSucEvent
import com.biz.chatapi.im.IMConfig
import com.biz.chatapi.im.IMSendCallback
import com.biz.chatapi.im.IMStateListener
import com.biz.chatapi.observer.EventMsgObserver
import com.biz.chatapi.observer.EventObserver
import com.biz.chatapi.observer.EventRoomObserver
import com.biz.chatapi.service.ChatService
import com.biz.utils.GsonUtils
import com.biz.utils.module_log.LogUtils
import com.biz.yuanyue.R
import com.biz.yuanyue.base.AppManager
import com.biz.yuanyue.chat.ChatEventUtil
import com.biz.yuanyue.helper.IMHelper
import com.biz.yuanyue.kit.AppKit
import com.biz.yuanyue.util.BitmapUtil
import com.biz.yuanyue.util.ToastUtil
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONArray
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus

/**
 * Bridges ChatService to the Tencent IM V2 SDK and WeChat sharing: IM init, login (then incoming
 * messages reach the room) and logout, room join and quit, one-to-one, channel and room messages
 * sent as custom messages of the ChatMessage's JSON, event observers through ChatEventUtil, the
 * WeChat share and the one-to-one chat page. The chat list, friend request, system message,
 * Facebook, WhatsApp and other share members are empty or return fixed defaults.
 */
@Route(path = ChatPath.CHAT_SERVICE)
class ChatServiceImpl : ChatService {
    override fun init(context: android.content.Context?) {
    }

    override fun initIM(context: android.content.Context?, config: IMConfig?) {
        // A missing or non-numeric appId becomes 0, and the SDK config is the default one.
        V2TIMManager.getInstance().initSDK(context, config?.appId?.toIntOrNull() ?: 0, V2TIMSDKConfig())
    }

    /**
     * Logs the user (app id; the IM id is it plus 10000, see ChatEventUtil) in with the IM
     * signature, then listens for messages and tells the room (AuthIMSucEvent).
     */
    override fun login(userId: String?, token: String?, dataMap: MutableMap<String, String>?) {
        // Login errors are only logged: no caller is told and no event is posted.
        V2TIMManager.getInstance().login(imId(userId), token, object : V2TIMCallback {
            override fun onError(code: Int, desc: String?) {
                LogUtils.e("ChatServiceImpl", "IM login $code $desc")
            }

            override fun onSuccess() {
                // initImManager completes before AuthIMSucEvent is posted, so anything the event
                // triggers runs after ChatEventUtil's IM setup.
                ChatEventUtil.initImManager()
                EventBus.getDefault().post(AuthIMSucEvent())
            }
        })
    }

    /** The IM id of an app user id (numeric ids plus 10000); other ids ("admin") as they are. */
    private fun imId(uid: String?): String? = uid?.toIntOrNull()?.plus(10000)?.toString() ?: uid

    override fun setConnectionListener(listener: IMStateListener?) {
    }

    override fun checkIMLoginStatus(userId: String?, token: String?) {
    }

    override fun openIMPage(context: android.content.Context?, dstUid: String?) {
    }

    override fun refreshChatList() {
    }

    override fun logout() {
        // With a null callback, the logout result is not reported.
        V2TIMManager.getInstance().logout(null)
    }

    /**
     * Both overloads forward to ChatEventUtil; unregisterEvent removes the tag's observer of
     * whichever type.
     */
    override fun registerEvent(tag: String?, observer: EventObserver?) {
        ChatEventUtil.registerEvent(tag, observer)
    }

    override fun registerEvent(tag: String?, observer: EventMsgObserver?) {
        ChatEventUtil.registerMsg(tag, observer)
    }

    override fun unregisterEvent(tag: String?) {
        // Also drops the tag's room observer, so this one call undoes registerRoomEvent as well.
        ChatEventUtil.unregisterEvent(tag)
        ChatEventUtil.unRegisterRoomEvent(tag)
        ChatEventUtil.unregisterMsg(tag)
    }

    override fun sendMsg(message: ChatMessage?, sendCallback: IMSendCallback?) {
    }

    override fun sendMessage(message: ChatMessage?) {
        // Fire-and-forget form: with a null callback, neither success nor failure is reported.
        sendMessage(message, null)
    }

    override fun sendMessage(message: ChatMessage?, callback: IMSendCallback?) {
        // The whole ChatMessage is sent as the UTF-8 bytes of its JSON, not Base64 encoded as in
        // sendRoomMsg.
        val jsonString = GsonUtils.toJson(message)
        if (jsonString == null) {
            callback?.onSend(-1, "null")
            return
        }

        var bytes = jsonString.toByteArray()
        val customMessage = V2TIMManager.getMessageManager().createCustomMessage(bytes)
        // With all three flags false, the message updates the conversation's last message, counts
        // as unread and goes through content moderation.
        customMessage.isExcludedFromLastMessage = false
        customMessage.isExcludedFromUnreadCount = false
        customMessage.isExcludedFromContentModeration = false
        // The receiver is the IM id of message.to, with no group id; the true argument asks for
        // delivery to online users only.
        V2TIMManager.getMessageManager()
            .sendMessage(customMessage,
                imId(message?.to),
                null,
                2,
                true,
                null,
                object : V2TIMSendCallback<V2TIMMessage> {
                    override fun onProgress(progress: Int) {

                    }

                    override fun onError(code: Int, desc: String?) {
                        callback?.onSend(code, desc)
                    }

                    override fun onSuccess(t: V2TIMMessage?) {
                        callback?.onSend(0, "")
                    }

                })
    }

    override fun sendChannelMsg(message: ChatMessage?, callback: IMSendCallback?) {
        // Follows the same path as sendMessage, byte for byte: a channel message also goes
        // one-to-one to imId(message.to), not to a group.
        val jsonString = GsonUtils.toJson(message)
        if (jsonString == null) {
            callback?.onSend(-1, "null")
            return
        }

        var bytes = jsonString.toByteArray()
        val customMessage = V2TIMManager.getMessageManager().createCustomMessage(bytes)
        customMessage.isExcludedFromLastMessage = false
        customMessage.isExcludedFromUnreadCount = false
        customMessage.isExcludedFromContentModeration = false
        V2TIMManager.getMessageManager()
            .sendMessage(customMessage,
                imId(message?.to),
                null,
                2,
                true,
                null,
                object : V2TIMSendCallback<V2TIMMessage> {
                    override fun onProgress(progress: Int) {

                    }

                    override fun onError(code: Int, desc: String?) {
                        callback?.onSend(code, desc)
                    }

                    override fun onSuccess(t: V2TIMMessage?) {
                        callback?.onSend(0, "")
                    }

                })
    }

    override fun sendApplyFriendIm(uid: String?, remoteUid: String?) {
    }

    override fun getLastMsgTime(remoteUid: String?): Long {
        return 0L
    }

    override fun sendSysIm(toUserList: JSONArray?, data: JSONObject?, eventId: Int) {
    }

    override fun shareToFacebook(
        context: android.content.Context?, type: Int, gameName: String?, source: String?
    ) {
    }

    override fun shareToFacebook(
        context: android.content.Context?,
        type: Int,
        gameName: String?,
        params: MutableMap<String, String>?,
        source: String?
    ) {
    }

    override fun shareToWhatsapp(
        context: android.content.Context?, type: Int, gameName: String?, source: String?
    ) {
    }

    override fun shareToWhatsapp(
        context: android.content.Context?,
        type: Int,
        gameName: String?,
        params: MutableMap<String, String>?,
        source: String?
    ) {
    }

    override fun shareToOther(
        context: android.content.Context?, type: Int, gameName: String?, source: String?
    ) {
    }

    override fun shareToOther(
        context: android.content.Context?,
        type: Int,
        gameName: String?,
        params: MutableMap<String, String>?,
        source: String?
    ) {
    }

    override fun share(type: Int, shareTitle: String, shareContent: String, shareUrl: String) {
        // 1 分享到微信好友，2 分享到朋友圈
        if (type != 1 && type != 2) {
            // Any other type returns silently, with no toast.
            return
        }
        // The API object is created and registered with the app on every share.
        val api = WXAPIFactory.createWXAPI(AppKit.getContext(), "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
        // Without WeChat installed, the user gets a toast and nothing is sent.
        if (!api.isWXAppInstalled) {
            ToastUtil.showToast(R.string.not_install_we_chat)
            return
        }
        val webPage = WXWebpageObject()
        webPage.webpageUrl = shareUrl
        val msg = WXMediaMessage(webPage)
        msg.title = shareTitle
        msg.description = shareContent
        val des = BitmapFactory.decodeResource(AppKit.getContext().resources, R.mipmap.ic_launcher)
        // The thumbnail is the launcher icon passed through BitmapUtil.setBackGroundColor.
        val thumb = BitmapUtil.setBackGroundColor(des)
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        req.scene =
            if (type == 1) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        req.message = msg
        // The current time in milliseconds serves as the transaction tag for this request.
        req.transaction = System.currentTimeMillis().toString()
        val ret = api.sendReq(req)
        // sendReq returning true means WeChat accepted the request, not that the user finished
        // sharing; only in that case is the main-page share flag cleared.
        if (ret) {
            AppManager.getInstance().setIsMainPageShareQun(false)
        }
    }

    override fun chatTootherIMPage(
        context: android.content.Context?, nickname: String?, otherId: Int, sex: Int
    ) {
        // Opens the one-to-one chat through IMHelper; otherId is an app user id and is not passed
        // through imId here.
        IMHelper.toChat(context, nickname, otherId, sex)
    }

    /**
     * 登录聊天室
     * @param roomId 聊天室Id
     */
    override fun joinRoom(roomId: String?, timeOut: Long, sendCallback: IMSendCallback?) {

        // The room id goes to joinGroup unchanged, with an empty join message.
        V2TIMManager.getInstance().joinGroup(roomId, "", object : V2TIMCallback {
            override fun onError(code: Int, desc: String?) {
                sendCallback?.onSend(code, desc)
            }

            override fun onSuccess() {
                sendCallback?.onSend(0, "")
            }

        })
    }

    /**
     * 退出聊天室
     * @param roomId 聊天室Id
     */
    override fun quitRoom(roomId: String?, timeOut: Long, sendCallback: IMSendCallback?) {
        // The result is mapped to onSend the same way as in joinRoom.
        V2TIMManager.getInstance().quitGroup(roomId, object : V2TIMCallback {
            override fun onError(code: Int, desc: String?) {
                sendCallback?.onSend(code, desc)
            }

            override fun onSuccess() {
                sendCallback?.onSend(0, "")
            }

        })
    }

    /**
     * 发送聊天室消息
     */
    override fun sendRoomMsg(message: ChatMessage?, callback: IMSendCallback?) {
        // A null message returns without calling the callback, unlike the serialization failure
        // below.
        if (message == null) return
        // The room payload comes from createRoomChatMessage, so it differs from the ChatMessage
        // that is sent one-to-one.
        val msg = message.createRoomChatMessage()
        val jsonString = GsonUtils.toJson(msg)
        if (jsonString == null) {
            callback?.onSend(-1, "null")
            return
        }
        var bytes = jsonString.toByteArray()
        // Room payloads are the Base64 text of the JSON (Base64.DEFAULT inserts line breaks),
        // unlike the raw JSON bytes sent by sendMessage.
        bytes = Base64.encode(bytes, Base64.DEFAULT)
        val customMessage = V2TIMManager.getMessageManager().createCustomMessage(bytes)
        // Sent to the group message.to, with no single receiver and without the online-only
        // restriction.
        V2TIMManager.getMessageManager().sendMessage(customMessage,
            null,
            message.to,
            2,
            false,
            null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {
                }

                override fun onError(code: Int, desc: String?) {
                    callback?.onSend(code, desc)
                }

                override fun onSuccess(t: V2TIMMessage?) {
                    callback?.onSend(0, "")
                }

            })
    }

    override fun registerRoomEvent(
        tag: String?, observer: EventRoomObserver?
    ) {
        // Room observers are kept apart from the other observers in ChatEventUtil; unregisterEvent
        // removes them too.
        ChatEventUtil.registerRoomEvent(tag, observer)
    }

    override fun initEmoji(path: String?, asset: Boolean) {
    }

}
