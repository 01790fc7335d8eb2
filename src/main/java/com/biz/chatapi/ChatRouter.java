/*
 * Static facade that forwards chat operations to a ChatService, which it looks up through ARouter
 * by ChatPath.CHAT_SERVICE on every call instead of keeping a reference. Two methods instead build
 * fragment routes, the chat page with a slide transition and the dialogs list, and attach a
 * caller-supplied Bundle. Arguments pass through unchanged, so any required order between calls
 * such as initIM, login and the send methods is whatever ChatService itself enforces. Apart from
 * the openEmote flag, the class keeps no state of its own.
 */
package com.biz.chatapi;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.biz.chatapi.bean.ChatMessage;
import com.biz.chatapi.im.IMConfig;
import com.biz.chatapi.im.IMSendCallback;
import com.biz.chatapi.im.IMStateListener;
import com.biz.chatapi.observer.EventMsgObserver;
import com.biz.chatapi.observer.EventObserver;
import com.biz.chatapi.observer.EventRoomObserver;
import com.biz.chatapi.service.ChatService;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method needs ARouter initialised and a ChatService registered at the service path; the
 * cast in each call assumes that route resolves to a ChatService.
 */
public class ChatRouter {

    /**
     * Public mutable flag defaulting to true. initEmoji takes its own openEmote parameter, which
     * shadows this field, so calling initEmoji does not change it.
     */
    public static boolean openEmote = true;

    /**
     * Returns the routed service itself, for callers that need service methods not wrapped here.
     */
    public static ChatService getChatService() {
        return (ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation();
    }

    // 进入P2P聊天页面
    public static Fragment gotoChat(Bundle bundle) {
        // with(bundle) attaches the caller's arguments and withTransition records the enter and
        // exit animations. The result is cast to Fragment, so the CHAT_PAGE route must resolve to
        // one.
        return (Fragment) ARouter.getInstance().build(ChatPath.CHAT_PAGE).withTransition(R.anim.anim_right_to_left, R.anim.anim_left_to_right).with(bundle).navigation();
    }

    // 获取最后消息时间
    public static Long getLastMsgTime(String userId) {
        // Returns the service's boxed Long unchanged; a caller that unboxes it will throw if the
        // service returns null.
        return ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).getLastMsgTime(userId);
    }

    /**
     * Same pattern as gotoChat but with no transition, targeting the dialogs list route.
     */
    public static Fragment getDialogsFragment(Bundle bundle) {
        return (Fragment) ARouter.getInstance()
                .build(ChatPath.CHAT_DIALOGS_FRAGMENT)
                .with(bundle).navigation();
    }

    /**
     * Passes the context and configuration through untouched, so initialisation order relative to
     * login is left to the service.
     */
    public static void initIM(Context context, IMConfig mIMConfigs) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).initIM(context, mIMConfigs);
    }

    /**
     * The openEmote argument here is the caller's value, passed through as given; the static field
     * of the same name is neither read nor written.
     */
    public static void initEmoji(String minTime, boolean openEmote) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).initEmoji(minTime, openEmote);
    }

    // 加入房间登录
    public static void joinRoom(String token, long uid, IMSendCallback callback) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).joinRoom(token, uid, callback);
    }

    // 退出房间
    public static void quitRoom(String token, long uid, IMSendCallback callback) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).quitRoom(token, uid, callback);
    }

    /**
     * 登陆
     *
     * @param uid
     * @param token
     * @param callback
     */
    public static void login(String uid, String token, Map<String, String> callback) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).login(uid, token, callback);
    }

    /**
     * 检查IM登录状态
     *
     * @param uid
     * @param token
     */
    public static void checkIMLoginStatus(String uid, String token) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).checkIMLoginStatus(uid, token);
    }

    /**
     * 注销登陆
     */
    public static void logout() {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).logout();
    }

    /**
     * Hands the listener to the service; whether one or several listeners are kept is decided
     * there.
     */
    public static void setConnectionListener(IMStateListener mListener) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).setConnectionListener(mListener);
    }

    /**
     * The eventId given here is the same string unregisterEvent later takes, so callers must keep
     * it to undo the registration.
     */
    public static void registerEvent(String eventId, EventObserver observer) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).registerEvent(eventId, observer);
    }

    /**
     * Room observers go to a separate service method, registerRoomEvent, rather than the shared
     * registerEvent.
     */
    public static void registerRoomEvent(String eventId, EventRoomObserver observer) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).registerRoomEvent(eventId, observer);
    }

    /**
     * Forwards to the service's registerEvent, the same entry point registerEvent uses, rather
     * than to a message-specific method.
     */
    public static void registerMsg(String eventId, EventMsgObserver observer) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).registerEvent(eventId, observer);
    }

    /**
     * Removal is by id alone; no observer object is passed.
     */
    public static void unregisterEvent(String eventId) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).unregisterEvent(eventId);
    }

    /**
     * 发送P2P发消息
     *
     * @param iMMessage
     */
    public static void sendMessage(ChatMessage iMMessage) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).sendMessage(iMMessage);
    }

    /**
     * 发送Channel消息
     *
     * @param iMMessage
     */
    public static void sendChannelMsg(ChatMessage iMMessage, IMSendCallback callback) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).sendChannelMsg(iMMessage, callback);
    }

    /**
     * 发送消息
     *
     * @param iMMessage
     */
    public static void sendMessage(ChatMessage iMMessage, IMSendCallback callback) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).sendMessage(iMMessage, callback);
    }

    /**
     * Like every send wrapper here it returns void, so any report of the outcome can only come
     * through the callback.
     */
    public static void sendRoomMsg(ChatMessage iMMessage, IMSendCallback callback) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).sendRoomMsg(iMMessage, callback);
    }

    /**
     * 添加好友的消息
     *
     * @param uid     用户id
     * @param message 添加好友附注消息
     */
    public static void sendApplyFriendIm(String uid, String message) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).sendApplyFriendIm(uid, message);
    }

    /**
     * Forwards the context, uid and both int arguments unchanged; their meaning is defined by the
     * service.
     */
    public static void chatTootherIMPage(Context context, String uid, int num, int talkFrom) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).chatTootherIMPage(context, uid, num, talkFrom);
    }

    /**
     * Passes the recipient array, the JSON content and the type code straight through, with no
     * checks made here.
     */
    public static void sendSysIm(JSONArray toAid, JSONObject content, int type) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).sendSysIm(toAid, content, type);
    }

    /**
     * 分享fb
     *
     * @param context
     * @param targetunid
     */
    public static void shareToFacebook(Context context, int shareType, String targetunid, String messageUID) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).shareToFacebook(context, shareType, targetunid, messageUID);
    }

    /**
     * Same as the four-argument form, plus a dataUrlMap handed to the service unchanged.
     */
    public static void shareToFacebook(Context context, int shareType, String targetuid, Map<String, String> dataUrlMap, String messageUID) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).shareToFacebook(context, shareType, targetuid, dataUrlMap, messageUID);
    }

    /**
     * 分享whatsapp
     *
     * @param context
     * @param targetuid
     */
    public static void shareToWhatsapp(Context context, int shareType, String targetuid, String messageUID) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).shareToWhatsapp(context, shareType, targetuid, messageUID);
    }

    /**
     * Map-carrying overload, mirroring the pair of shareToFacebook methods.
     */
    public static void shareToWhatsapp(Context context, int shareType, String targetuid, Map<String, String> dataUrlMap, String messageUID) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).shareToWhatsapp(context, shareType, targetuid, dataUrlMap, messageUID);
    }

    /**
     * 分享到其他
     *
     * @param context
     * @param messageUID
     */
    public static void shareToOther(Context context, int shareType, String targetuid, String messageUID) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).shareToOther(context, shareType, targetuid, messageUID);
    }

    /**
     * Adds dataUrlMap to the four-argument shareToOther and otherwise forwards the same values.
     */
    public static void shareToOther(Context context, int shareType, String targetuid, Map<String, String> dataUrlMap, String messageUID) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).shareToOther(context, shareType, targetuid, dataUrlMap, messageUID);
    }

    /**
     * Opens the chat through the service, unlike gotoChat, which builds and returns a routed
     * Fragment.
     */
    public static void openIMPage(Context context, String uid) {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).openIMPage(context, uid);
    }

    /**
     * Takes no arguments; whatever refresh happens is done inside the service.
     */
    public static void refreshChatList() {
        ((ChatService) ARouter.getInstance().build(ChatPath.CHAT_SERVICE).navigation()).refreshChatList();
    }
}
