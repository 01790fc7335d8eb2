/*
 * Adapts Agora's RtcEngine to the IFilter interface for voice rooms. create stores the MediaConfig
 * and builds the engine once with its appId and mRtcEventHandler; joinChannel then reads role,
 * token, channel name and uid from that stored config. Engine callbacks arrive in
 * mRtcEventHandler, which turns joins, remote offline leaves, local stream stops, errors, music
 * mixing events and volume reports into IMediaAudioListener calls, so setListener must run for any
 * of them to be seen. Most other methods forward directly to the engine and do nothing while it is
 * null, before create or after release.
 */
package com.biz.media.agora

import com.biz.media.IMediaAudioListener
import com.biz.media.MediaKit
import com.biz.media.audio.IFilter
import com.biz.media.bean.UserVolumeBean
import com.biz.media.config.MediaConfig
import com.biz.utils.module_log.LogUtils

import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine

class AgoraEngineHelper : IFilter {

    private var config: MediaConfig? = null
    private var listener: IMediaAudioListener? = null
    private var mRtcEngine: RtcEngine? = null
    private var mute = false

    private val mRtcEventHandler = object : IRtcEngineEventHandler() {

        override fun onAudioVolumeIndication(speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
            try {
                // The array is sized from speakers, or zero when it is null; each AudioVolumeInfo
                // is copied into a UserVolumeBean in order, and micSpeaking is called only when
                // speakers is non-null.
                val uidStrs = arrayOfNulls<UserVolumeBean>(speakers?.size ?: 0)
                var i = 0
                if (speakers != null) {
                    speakers.forEach { speaker ->
                        val uidBean = UserVolumeBean()
                        uidBean.uid = speaker.uid
                        uidBean.volume = speaker.volume
                        uidStrs[i++] = uidBean
                    }
                    listener?.micSpeaking(uidStrs, totalVolume)
                }
            } catch (e: Exception) {
                // Any exception while converting is logged and swallowed, so no callback fires for
                // that report.
                LogUtils.e(TAG, e)
            }
        }

        override fun onAudioMixingStateChanged(state: Int, reasonCode: Int) {
            super.onAudioMixingStateChanged(state, reasonCode)
            if (state == 714) {    // audio mixing failed
                listener?.onMusicPlayError(reasonCode)
            }
        }

        override fun onAudioMixingFinished() {
            super.onAudioMixingFinished()
            listener?.onMusicPlayCompleted(0)
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            listener?.joinSelf(uid)
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            listener?.joinOther(uid)
        }

        // Only a stop caused by the remote user going offline is forwarded as leaveOther. The state itself is not passed on.
        override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            if (state == Constants.REMOTE_AUDIO_STATE_STOPPED && reason == Constants.REMOTE_AUDIO_REASON_REMOTE_OFFLINE) {
                listener?.leaveOther(uid, reason)
            }
        }

        override fun onLocalAudioStateChanged(state: Int, error: Int) {
            super.onLocalAudioStateChanged(state, error)
            if (state == Constants.LOCAL_AUDIO_STREAM_STATE_STOPPED) {
                // Leaving is reported with the configured uid, or with 0 when config has been
                // cleared by release or by updateConfig(null).
                listener?.leaveSelf(config?.uidInChannel ?: 0, error)
            }
        }

        override fun onError(err: Int) {
            super.onError(err)
            listener?.joinError(config?.channelName,err)
        }
    }

    override fun create(config: MediaConfig?) {
        // A null config is ignored, leaving any previous config and engine unchanged.
        config ?: return

        this.config = config

        // The engine is created once and reused; later create calls only replace config and
        // reapply volume indication, so a new appId has no effect until release clears the engine.
        if (null == mRtcEngine) {
            mRtcEngine = RtcEngine.create(
                MediaKit.getInstance().getContext(),
                config.appId,
                mRtcEventHandler
            )
        }

        // These volume report settings drive onAudioVolumeIndication above;
        // enableAudioVolumeIndication can change the interval and smoothing later.
        mRtcEngine?.enableAudioVolumeIndication(200, 3, true)
    }

    override fun updateConfig(config: MediaConfig?) {
        this.config = config
    }

    override fun setListener(listener: IMediaAudioListener?) {
        this.listener = listener
    }


    override fun setAllRemoteAudioMute(mute: Boolean) {
        mRtcEngine?.muteAllRemoteAudioStreams(mute)
    }

    override fun isMute(): Boolean {
        return mute
    }

    override fun muteOtherAudio(uid: Int, mute: Boolean) {
        mRtcEngine?.muteRemoteAudioStream(uid, mute)
    }

    override fun muteAudio(mute: Boolean) {
        // The flag is cached before the engine call, so isMute reflects the last request even when
        // no engine exists; it starts as false.
        this.mute = mute
        mRtcEngine?.muteLocalAudioStream(mute)
    }

    override fun joinChannel() {
        // Without a config nothing is set up; channel profile, role, audio profile and in-ear
        // monitoring are applied in this order before joining.
        if (null == this.config) return
        mRtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        mRtcEngine?.setClientRole(
            if (this.config?.isBroadcaster == true) Constants.CLIENT_ROLE_BROADCASTER else Constants.CLIENT_ROLE_AUDIENCE
        )
        mRtcEngine?.setAudioProfile(1, 3)
        mRtcEngine?.enableInEarMonitoring(true)
        // secretKey is passed as the join token and uidInChannel as the requested uid;
        // onJoinChannelSuccess later reports the joined uid through joinSelf.
        mRtcEngine?.joinChannel(config?.secretKey, config?.channelName, null, config!!.uidInChannel)
    }

    override fun leaveChannel() {
        mRtcEngine?.leaveChannel()
    }

    override fun release() {
        // Leaves the channel and drops the engine, listener and config, so later calls are no-ops
        // until create runs again.
        mRtcEngine?.leaveChannel()
        mRtcEngine = null
        listener = null
        config = null
    }

    override fun playMusic(path: String?) {
        // Mixes the file into the engine's audio; completion arrives as onMusicPlayCompleted(0)
        // and a mixing failure arrives as onMusicPlayError.
        mRtcEngine?.startAudioMixing(path, false, false, 1, 0)
    }

    override fun logout() {

    }

    override fun setAudioProfile(profile: Int, scenario: Int) {
        mRtcEngine?.setAudioProfile(profile, scenario)
    }

    override fun startRecord() {

    }

    override fun stopRecord() {

    }

    override fun stopMusic() {
        mRtcEngine?.stopAudioMixing()
    }

    /**
     * Returns an empty string when no config is set.
     */
    override fun getCurrentRoomId() = config?.channelName ?: ""

    override fun setVolume(volume: Int) {
        mRtcEngine?.adjustPlaybackSignalVolume(volume)
    }

    override fun setMusicVolume(volume: Float) {
        // Scales by 100 and truncates, e.g. 0.5 becomes 50 and 0.999 becomes 99.
        mRtcEngine?.adjustAudioMixingPublishVolume((volume * 100).toInt())
    }

    override fun setEnableSpeakerphone(enable: Boolean) {
        mRtcEngine?.setEnableSpeakerphone(enable)
    }

    override fun setRole(broadcaster: Boolean) {
        mRtcEngine?.setClientRole(
            if (broadcaster) Constants.CLIENT_ROLE_BROADCASTER else Constants.CLIENT_ROLE_AUDIENCE
        )
    }

    override fun resumeMusic() {
        mRtcEngine?.resumeAudioMixing()
    }

    override fun pauseMusic() {
        mRtcEngine?.pauseAudioMixing()
    }

    override fun seekMusic(position: Long) {
        // toInt keeps only the low 32 bits, so positions beyond Int.MAX_VALUE do not survive the
        // conversion.
        mRtcEngine?.setAudioMixingPosition(position.toInt())
    }

    override fun musicCurrentPosition(): Long {
        // Both music queries return 0 when no engine exists.
        return mRtcEngine?.audioMixingCurrentPosition?.toLong() ?: 0L
    }

    override fun musicDuration(): Long {
        return mRtcEngine?.audioMixingDuration?.toLong() ?: 0L
    }

    override fun enableAudioVolumeIndication(interval: Int, smooth: Int) {
        mRtcEngine?.enableAudioVolumeIndication(interval, smooth, true)
    }

    companion object {
        const val TAG = "AgoraEngineHelper"
    }

}
