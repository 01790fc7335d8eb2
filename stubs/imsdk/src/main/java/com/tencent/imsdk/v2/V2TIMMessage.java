package com.tencent.imsdk.v2;

import java.util.UUID;

/** Stand-in for the SDK's message (see V2TIMManager): a custom element with its sender and peer. */
public class V2TIMMessage {

    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    private final String msgID = UUID.randomUUID().toString();
    private final V2TIMCustomElem customElem;
    String sender;
    String groupID;
    String userID;
    String nickName;
    String faceUrl;
    /**
     * These three flags are only stored; sendMessage does not pass them to the relay, unlike the
     * SDK, which applies them to the conversation and to moderation.
     */
    private boolean excludedFromLastMessage;
    private boolean excludedFromUnreadCount;
    private boolean excludedFromContentModeration;

    V2TIMMessage(byte[] data) {
        customElem = new V2TIMCustomElem(data);
    }

    public String getMsgID() {
        return msgID;
    }

    /**
     * This is always the custom type, whatever the message holds, unlike the SDK, which reports
     * each message's own element type.
     */
    public int getElemType() {
        return V2TIM_ELEM_TYPE_CUSTOM;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public String getSender() {
        return sender;
    }

    /** The group of a group message, else null. */
    public String getGroupID() {
        return groupID;
    }

    /** The other user of a one-to-one message, else null. */
    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public boolean isExcludedFromLastMessage() {
        return excludedFromLastMessage;
    }

    public void setExcludedFromLastMessage(boolean excluded) {
        excludedFromLastMessage = excluded;
    }

    public boolean isExcludedFromUnreadCount() {
        return excludedFromUnreadCount;
    }

    public void setExcludedFromUnreadCount(boolean excluded) {
        excludedFromUnreadCount = excluded;
    }

    public boolean isExcludedFromContentModeration() {
        return excludedFromContentModeration;
    }

    public void setExcludedFromContentModeration(boolean excluded) {
        excludedFromContentModeration = excluded;
    }
}
