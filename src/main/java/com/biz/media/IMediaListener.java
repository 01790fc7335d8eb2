package com.biz.media;

/**
 * Voice room callbacks. The two default methods let implementers skip volume and offline events.
 */
public interface IMediaListener {

    /**
     * 加入自己成功
     */
    void joinSelfSuc();

    /**
     * 加入其他用户
     *
     * @param uid 加入用户
     */
    void joinSuc(int uid);

    /**
     * 加入错误
     */
    void joinError();

    /**
     * 有用户关闭麦克风
     *
     * @param uid
     * @param isMute
     */
    void muteAudio(long uid, boolean isMute);

    void leave(long uid);

    void onMusicPlayCompleted(int errorCode);
    /**
     * 用户声音提示信息回调
     */
    default void audioVolumeIndication(int userId, int volume) {}

    default void onUserOffline(long uid, int reason) {}
}
