/*
 * Callbacks an audio engine layer reports to: own and others' joins, leaves, join failures, remote
 * mute changes, per-speaker volume arrays with a total, and music completion or error codes.
 */
package com.biz.media;

import com.biz.media.bean.UserVolumeBean;

public interface IMediaAudioListener {

    void joinSelf(int program);

    void joinOther(int program);

    void joinError(String channelName, int error);

    void leaveSelf(int uid, int reason);

    void leaveOther(int uid, int reason);

    void otherMute(int uid, boolean mute);

    /**
     * 说话者音量回调
     */
    void micSpeaking(UserVolumeBean[] infos, int TotalVolume);

    void onMusicPlayCompleted(int errorCode);

    /**
     * 播放音乐出错
     */
    void onMusicPlayError(int errorCode);
}
