/*
 * Contract for an audio-room engine: it is configured with MediaConfig through create or
 * updateConfig, reports events to an IMediaAudioListener, and exposes channel membership,
 * broadcaster role, local and remote muting, recording, background music playback with seeking,
 * and volume and speakerphone control.
 */
package com.biz.media.audio;

import com.biz.media.IMediaAudioListener;
import com.biz.media.config.MediaConfig;

public interface IFilter {
     void setListener(IMediaAudioListener listener);
     void create(MediaConfig config);
     void joinChannel();
     void leaveChannel();
     void setRole(boolean isBroadcast);
     void release();
     void updateConfig(MediaConfig config);
     void muteAudio(boolean isMute);
     void setAllRemoteAudioMute(boolean isMute);
     /**
      * Mutes or unmutes one remote user by uid, unlike setAllRemoteAudioMute.
      */
     void muteOtherAudio(int uid, boolean isMute);
     boolean isMute();
     void startRecord();
     void stopRecord();
     void playMusic(String filePath);
     void pauseMusic();
     void resumeMusic();
     long musicCurrentPosition();
     long musicDuration();
     void seekMusic(long position);
     void stopMusic();
     void setMusicVolume(float volume);
     void setAudioProfile(int profile, int scenario);
     void setVolume(int volume);

    /**
     * 设置语音指示
     * @param interval
     * @param smooth
     */
     void enableAudioVolumeIndication(int interval, int smooth);


     String getCurrentRoomId();

    void logout();

    void setEnableSpeakerphone(boolean status);
}
