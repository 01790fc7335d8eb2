/*
 * Callback that receives a RoomInfoBean once room info is updated.
 */
package com.biz.roomlogic.roominfo;

public interface UpdateRoomInfoCallBack {
    void updateRoomInfo(RoomInfoBean roomInfoBean);
}
