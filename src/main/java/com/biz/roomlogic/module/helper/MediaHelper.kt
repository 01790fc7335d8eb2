/*
 * Wraps one MediaStreamer voice channel for a room. joinMedia initialises the media kit and then
 * creates and joins the channel on an IO coroutine; leaveMedia releases the streamer and drops it.
 * Streamer callbacks arrive in the inner Adapter, which advances the music playlist and turns
 * speaker volumes into seat animation events. It also removes the local user's broadcaster role
 * when they stay audible without holding a seat. Mic, role, per-user mute and music calls are
 * passed to the current streamer and skipped while it is null. A lazily created INSTANCE is
 * shared.
 */
package com.biz.roomlogic.module.helper

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.SurfaceView
import androidx.core.app.ActivityCompat
import com.biz.accountapi.LoginRouter
import com.biz.media.MediaKit
import com.biz.media.MediaStreamer
import com.biz.media.adapter.BaseMediaAdapter
import com.biz.media.bean.UserVolumeBean
import com.biz.media.config.MediaConfig
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.RoomKit
import com.biz.roomlogic.event.ChangeMusicEvent
import com.biz.roomlogic.event.StopMusicEvent
import com.biz.roomlogic.module.event.PlaySeatVoiceAnimEvent
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.module_log.LogUtils
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MediaHelper {

    var streamer: MediaStreamer? = null
    val adapter: BaseMediaAdapter by lazy { Adapter() }
    var headset = false
    /**
     * Per-uid remote mute record: 0 after muting, 1 after unmuting. It is cleared on leaveMedia.
     */
    private val muteMap = SparseIntArray()
    /**
     * Counts volume reports in which the local user is audible without a seat. It is reset on
     * join, on leave, on becoming broadcaster and whenever the user is found seated while audible.
     */
    private val errorCount = AtomicInteger(0)
    var muteSelf = false

    inner class Adapter : BaseMediaAdapter() {

        override fun userJoin(userId: Int, surfaceView: SurfaceView?) {
        }

        override fun userLeave(userId: Int) {
        }

        override fun userMute(uerId: Int, mute: Boolean) {
        }

        /**
         * Both a play error and a normal completion move on to the next track, so a failing track
         * does not stall the playlist.
         */
        override fun onMusicPlayError(errorCode: Int) {
            super.onMusicPlayError(errorCode)
            MusicPlayHelper.getInstance().playNextMusic()
        }

        override fun onMusicPlayCompleted(errorCode: Int) {
            super.onMusicPlayCompleted(errorCode)
            MusicPlayHelper.getInstance().playNextMusic()
        }

        override fun onAudioVolumeIndication(speakers: Array<UserVolumeBean?>?, totalVolume: Int) {
            if (!speakers.isNullOrEmpty()) {
                speakers.filterNotNull().forEach { speaker ->
                    val volume = if(TextUtils.equals(speaker.uid.toString(), LoginRouter.getUserId())) {
                        speaker.volume * 255 > 50
                    }
                    else {
                        speaker.volume * 255 > 10
                    }
                    if (volume) {
                        RoomEventHelper.postEvent(PlaySeatVoiceAnimEvent(speaker.uid.toString()))
                        if (TextUtils.equals(speaker.uid.toString(), LoginRouter.getUserId())) {
                            if (RoomInfoHelper.getInstance().getMySeatId() < 0) {
                                // Traced from zero: six audible reports without a seat raise the
                                // count to 6. The seventh finds it above MAX_ERROR_COUNT, resets
                                // it and drops the broadcaster role.
                                if (errorCount.get() > MAX_ERROR_COUNT) {
                                    errorCount.set(0)
                                    setRole(false)
                                }
                                else {
                                    errorCount.incrementAndGet()
                                }
                                // forEach is inline, so this returns from onAudioVolumeIndication
                                // itself. The remaining speakers in this report get no animation
                                // event.
                                return
                            } else {
                                errorCount.set(0)
                            }
                        }
                    }
                }
            }
        }
    }

    fun changeHeadSet(headset: Boolean) {
        this.headset = headset
        try {
            val audioManager: AudioManager = RoomKit.getContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
            // This interrupts when headset mode is requested but neither a wired nor a connected
            // Bluetooth headset is present. Audio then falls back to normal mode with SCO stopped;
            // otherwise communication mode is used, and SCO starts only for a Bluetooth headset.
            var interrupt = !(audioManager.isWiredHeadsetOn || hasBluetoothHeadset()) && headset
            streamer?.setSpeakerphoneEnable(true)
            if (interrupt) {
                audioManager.mode = AudioManager.MODE_NORMAL
                audioManager.isBluetoothScoOn = false
                audioManager.stopBluetoothSco()
            } else {
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                if (hasBluetoothHeadset()) {
                    audioManager.isBluetoothScoOn = true
                    audioManager.startBluetoothSco()
                }
            }
        } catch (e: Throwable) {
            // A failure from the audio service is printed and ignored, and the headset flag keeps
            // its new value.
            e.printStackTrace()
        }
    }

    // 是否有蓝牙耳机
    private fun hasBluetoothHeadset(): Boolean {
        var profileConnectionState: Int
        val context = RoomKit.getContext()
        // BLUETOOTH_CONNECT is a runtime permission from Android 12 (S). Without it the query is
        // skipped there, while older versions query anyway; a missing adapter counts as no
        // headset.
        if (context != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            profileConnectionState = BluetoothAdapter.getDefaultAdapter()?.getProfileConnectionState(BluetoothProfile.HEADSET) ?: return false
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return false
            profileConnectionState = BluetoothAdapter.getDefaultAdapter()?.getProfileConnectionState(BluetoothProfile.HEADSET) ?: return false
        }
        return profileConnectionState == BluetoothProfile.STATE_CONNECTED
    }


    fun joinMedia(serverSign: String) {
        // Nothing is set up without a logged-in user id.
        if (TextUtils.isEmpty(LoginRouter.getUserId())) return
        errorCount.set(0)
        MediaKit.getInstance().init(RoomKit.getContext(), "YOUR_MEDIA_APP_ID", "", LoginRouter.getUserId())
        initStreamer()
        streamer?.setAdapter(adapter)
        // Kit init, streamer creation and adapter binding run on the caller's thread, while
        // channel creation and join run on IO. A non-numeric user id makes parseInt throw, which
        // is logged like any other failure here.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val data = MediaConfig.Builder()
                        .setChannelName(RoomInfoHelper.getInstance().getRoomId())
                        .setUidInChannel(Integer.parseInt(LoginRouter.getUserId()))
                        .setAppId("YOUR_MEDIA_APP_ID")
                        .setSecretKey(serverSign)
                        .setAppKey("YOUR_MEDIA_APP_ID")
                        .setBusinessType("1")
                        .setProvider("10")
                        .build()
                streamer?.create(data)
                streamer?.setAudioProfile(2, 3)
                streamer?.joinChannel(true)
                val audioManager: AudioManager = RoomKit.getContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return@launch
                // Headset routing is applied after joining, based on whether a wired headset is
                // plugged in.
                changeHeadSet(audioManager.isWiredHeadsetOn)
                // Resumes the track MusicPlayHelper holds as current, if there is one.
                MusicPlayHelper.getInstance().getPlayMusic()?.let {
                    playMusic(it.path)
                }
            } catch (t: Throwable) {
                LogUtils.e(t)
            }
        }
    }

    fun leaveMedia() {
        muteMap.clear()
        streamer?.leaveChannel()
        // Dropping the released streamer makes initStreamer build a new one on the next join.
        streamer?.release()
        streamer = null
        errorCount.set(0)
    }

    private fun initStreamer() {
        if (streamer == null) {
            streamer = MediaStreamer()
        }
    }

    fun muteAudio(mute: Boolean) {
        muteSelf = mute
        streamer?.muteAudio(mute)
    }

    fun muteOtherAudio(uid: Int, mute: Boolean) {
        // This only records the choice, which muteOtherStatus reads back.
        muteMap.put(uid, if (mute) 0 else 1)
        streamer?.muteOtherAudio(uid, mute)
    }


    fun setRole(broadcaster: Boolean) {
        streamer?.setRole(broadcaster)
        if (broadcaster) {
            errorCount.set(0)
        }
    }

    // 根据用户麦位状态更新混音麦开关
    fun updateUserMicStatus() {
        // Seat ids are treated as 1-based here, so seat 3 reads list index 2.
        val seatId = RoomInfoHelper.getInstance().getMySeatId()
        if (seatId < 0) {
            INSTANCE.muteAudio(false)//取消禁麦
            INSTANCE.setRole(false)//取消上麦
        } else {
            // muteStatus 0 means the seat is open and micStatus 0 means the mic is off. With no
            // room info both comparisons are false, so the user loses the broadcaster role.
            val seatOpen = RoomInfoHelper.getInstance().getRoomInfo()?.seatPlayerInfoDTOList?.get(seatId - 1)?.muteStatus == 0
            val isMuted = RoomInfoHelper.getInstance().getRoomInfo()?.seatPlayerInfoDTOList?.get(seatId - 1)?.micStatus == 0
            if(!seatOpen) {
                INSTANCE.setRole(false)//取消上麦
            }
            else {
                INSTANCE.setRole(true)//上麦
                INSTANCE.muteAudio(isMuted)//禁麦
            }
        }
    }

    /**
     * true 打开
     */
    fun muteOtherStatus(uid: Int): Boolean {
        // Unknown uids default to 1, so this is true only for a uid last passed to muteOtherAudio
        // with mute true.
        return muteMap.get(uid, 1) == 0
    }

    fun stopMusic() {
        streamer?.stopMusic()
        EventBus.getDefault().post(StopMusicEvent())
    }

    fun playMusic(path: String) {
        streamer?.playMusic(path)
        RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_MUSIC_CONTROLLER, true)
    }

    fun playMusic() {
        // Toggles playback: a playing track is paused and anything else is resumed, and then
        // listeners are told the music changed.
        if (isPlaying()) {
            streamer?.pauseMusic()
        }
        else {
            streamer?.resumeMusic()
        }
        EventBus.getDefault().post(ChangeMusicEvent())
        RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_MUSIC_CONTROLLER, true)
    }

    //获取当前音乐播放到的时间
    fun getCurrentMusicTime(): Long {
        return streamer?.getMusicCurrentPosition() ?: 0L
    }

    fun setMusicVolume(volume: Float) {
        streamer?.setMusicVolume(volume)
    }

    fun getMusicDuration(): Long {
        // With no streamer, Long.MAX_VALUE means no seek target is rejected as too long, though
        // isPlaying is then false anyway.
        return streamer?.getMusicDuration() ?: Long.MAX_VALUE
    }

    fun musicSeekTo(duration: Long) {
        // Seeking is ignored while music is not playing, and for positions beyond the track
        // length.
        if (!INSTANCE.isPlaying()) return
        if (duration > getMusicDuration()) return
        streamer?.seekMusic(duration)
    }

    fun isPlaying(): Boolean {
        return streamer?.playingMusic() ?: false
    }

    fun muteAllAudio(mute: Boolean) {
        streamer?.muteAllAudio(mute)
    }

    companion object {

        private const val MAX_ERROR_COUNT = 5

        @JvmStatic
        val INSTANCE: MediaHelper by lazy { MediaHelper() }
    }

}
