/*
 * The ARouter provider contract for the chat layer. It covers IM setup and login, connection and
 * event listeners, sending one-to-one, channel, room and system messages, joining and leaving
 * rooms, opening chat pages, and sharing to external apps. Observers are registered under a string
 * key and removed with unregisterEvent using that same key. Several operations come in overload
 * pairs, chosen by argument types at compile time.
 */
package com.biz.chatapi.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.biz.chatapi.bean.ChatMessage;
import com.biz.chatapi.im.IMConfig;
import com.biz.chatapi.im.IMSendCallback;
import com.biz.chatapi.im.IMStateListener;
import com.biz.chatapi.observer.EventMsgObserver;
import com.biz.chatapi.observer.EventObserver;
import com.biz.chatapi.observer.EventRoomObserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ChatService extends IProvider {

    void initEmoji(String uid, boolean isReset);

    void initIM(Context context, IMConfig imConfig);

    void refreshChatList();

    void logout();

    void login(String uid, String token, Map<String, String> mapParams);

    void setConnectionListener(IMStateListener imStateListener);

    void registerEvent(String key, EventObserver observer);

    /**
     * Java picks this overload or the EventObserver one by the observer's static type. Passing a
     * bare null literal as the observer would be ambiguous and fails to compile.
     */
    void registerEvent(String key, EventMsgObserver observer);

    void unregisterEvent(String key);

    void sendMessage(ChatMessage message);

    /**
     * Same name as the one-argument sendMessage, but this overload also takes an IMSendCallback to
     * receive the status and message of the send.
     */
    void sendMessage(ChatMessage message, IMSendCallback callback);

    void sendMsg(ChatMessage message, IMSendCallback callback);

    void chatTootherIMPage(Context context, String uid, int source, int chatType);

    void openIMPage(Context context, String chatWith);

    /**
     * Returns a long time value for the given conversation partner; its unit and its value when
     * there is no history are up to the implementation.
     */
    long getLastMsgTime(String chatWith);

    void checkIMLoginStatus(String source, String from);

    /**
     * Room observers are registered separately from the two registerEvent overloads, each under
     * its own string key.
     */
    void registerRoomEvent(String key, EventRoomObserver observer);

    void sendApplyFriendIm(String userId, String content);

    void sendChannelMsg(ChatMessage intance, IMSendCallback callback);

    /**
     * joinRoom and quitRoom take the same roomId, message limit and callback parameters, so a join
     * can be paired with a quit that uses matching arguments.
     */
    void joinRoom(String roomId,long MessageLimit, IMSendCallback iimSendCallback);

    void quitRoom(String roomId,long MessageLimit,IMSendCallback iimSendCallback);

    void sendRoomMsg(ChatMessage roomMsg, IMSendCallback tempIMSendCallback);

    /**
     * Each share target has two overloads: this one without extra data, and one that also takes a
     * String map of share parameters.
     */
    void shareToWhatsapp(Context mActivity, int uid, String contentStr, String currentClassName);

    void shareToWhatsapp(Context mActivity, int uid, String contentStr, Map<String, String> sharMap, String currentClassName);

    void shareToFacebook(Context mActivity, int uid, String contentStr, String currentClassName);

    void shareToFacebook(Context mActivity, int uid, String contentStr, Map<String, String> sharMap, String currentClassName);

    void shareToOther(Context mActivity, int uid, String contentStr, String currentClassName);

    void shareToOther(Context mActivity, int uid, String contentStr, Map<String, String> sharMap, String currentClassName);

    /**
     * A single entry point that selects the share kind by an int type and passes both an image
     * path and a file path.
     */
    void share(int type, String imgPath, String filePath, String currentClassName);

    /**
     * Sends one JSON message with an int type to every uid in the JSONArray.
     */
    void sendSysIm(JSONArray uids, JSONObject msg, int msgType);
}
