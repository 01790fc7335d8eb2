/*
 * Holds the room's current status as one of the RoomStatus codes in a shared static AtomicInteger,
 * so any thread can set it or check for loading.
 */
package com.biz.roomlogic.roomstate;

import java.util.concurrent.atomic.AtomicInteger;

public class RoomStateController {
    //如果不在房间则为none，如果在房间等待就是wait，如果在加载就是loading，如果在游戏就是playing
    public static AtomicInteger currentStatus = new AtomicInteger(RoomStatus.STATUS_NONE);

    public static void changeStatus(int status) {
        currentStatus.set(status);
    }

    public static boolean isLoading() {
        return currentStatus.get() == RoomStatus.STATUS_LOADING;
    }
}
