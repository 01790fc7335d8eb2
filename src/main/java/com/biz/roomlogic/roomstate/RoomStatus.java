/*
 * Lists the integer status codes for a room, from not being in a room through downloading,
 * waiting, loading and playing.
 */
package com.biz.roomlogic.roomstate;

public @interface RoomStatus {

    //如果不在房间则为none
    int STATUS_NONE = 0;
    //下载待适配
    int STATUS_DOWNLOADING = 1;
    //有新游戏，房间等待,没开始加载
    int STATUS_WAIT = 2;
    //等待结束，点击开始游戏，开始加载游戏
    int STATUS_LOADING = 3;
    //开始游戏
    int STATUS_PLAYING = 4;
}
