package com.tencent.imsdk.v2;

/** Stand-in for the SDK's offline push settings (see V2TIMManager): none are used. */
public class V2TIMOfflinePushInfo {
}
