package com.tencent.imsdk.v2;

/** Stand-in for the SDK's send callback (see V2TIMManager); the relay reports no progress. */
public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
