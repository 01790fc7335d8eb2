package com.biz.yuanyue.socket.domain;

/** A server push (mid = its kind); an IM chat message has no mid and is not one. */
public class SocketResponse {
    public int mid;

    public boolean checkCanUsed() {
        return mid != 0;
    }
}
