package com.tencent.imsdk.v2;

/** Stand-in for the SDK's listener (see V2TIMManager): called on the main thread per received message. */
public abstract class V2TIMAdvancedMsgListener {

    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
