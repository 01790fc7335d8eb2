package com.tencent.imsdk.v2;

import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the SDK's message manager (see V2TIMManager): custom messages over the relay. */
public class V2TIMMessageManager {

    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(data);
    }

    /** To receiver (one-to-one) or groupID; the relay drops an online-only message to a user not logged in. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        // priority and offlinePushInfo are never used here, unlike the SDK, which applies them to
        // delivery and offline push.
        V2TIMManager manager = V2TIMManager.getInstance();
        message.sender = manager.getLoginUser();
        message.groupID = groupID;
        message.userID = groupID == null ? receiver : null;
        manager.call("/im/send", callback, "sender", message.sender, "receiver", receiver, "groupID", groupID,
                "onlineUserOnly", String.valueOf(onlineUserOnly),
                "data", Base64.getEncoder().encodeToString(message.getCustomElem().getData())).value = message;
        return message.getMsgID();
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    void deliver(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvNewMessage(message);
        }
    }
}
