package com.tencent.imsdk.v2;

/** Stand-in for the SDK's custom element (see V2TIMManager): the message's bytes. */
public class V2TIMCustomElem {

    private final byte[] data;

    V2TIMCustomElem(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
