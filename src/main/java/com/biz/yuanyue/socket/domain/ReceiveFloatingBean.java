package com.biz.yuanyue.socket.domain;

/** The floating (marquee) push, mid 30017; sendType 3 is a room's. */
public class ReceiveFloatingBean extends SocketResponse {
    public int sendType;
}
