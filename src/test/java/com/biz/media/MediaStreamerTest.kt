/*
 * Tests MediaStreamer against the RtcEngine on the test classpath, joined into channels as user
 * 1001 through join(). A second engine as user 2002 plays a WAV into the same channel. RoomAdapter
 * records the latest speaker volumes and counts music completions, and the tests wait on these
 * with Backend.await. The voice test walks role, mutes, speakerphone and leave. The music test
 * walks play, pause, seek, volume and completion. Each test creates its own streamer and releases
 * it at the end.
 */
package com.biz.media

import android.content.Context
import android.media.AudioManager
import android.os.Looper
import android.view.SurfaceView
import com.biz.media.adapter.BaseMediaAdapter
import com.biz.media.bean.UserVolumeBean
import com.biz.media.config.MediaConfig
import com.biz.utils.kv.KVDelegate
import com.biz.yuanyue.Backend
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaStreamerTest {

    /** The room's adapter: members, mutes, what the speakers said and music ends. */
    class RoomAdapter : BaseMediaAdapter() {
        /**
         * Volatile because engine callbacks write it while Backend.await reads it. Null until the
         * first indication, then the uid-to-volume map of the latest one.
         */
        @Volatile var heard: Map<Int, Int>? = null
        /**
         * Counts music completion callbacks.
         */
        @Volatile var completed = 0
        override fun userJoin(userId: Int, surfaceView: SurfaceView?) {}
        override fun userLeave(userId: Int) {}
        override fun userMute(uerId: Int, mute: Boolean) {}
        override fun onAudioVolumeIndication(speakers: Array<UserVolumeBean?>?, totalVolume: Int) {
            // Replaces the whole map on each indication, so an empty map means the latest
            // indication listed no speaker.
            heard = speakers!!.filterNotNull().associate { it.uid to it.volume }
        }
        override fun onMusicPlayCompleted(errorCode: Int) { completed++ }
    }

    private val app = RuntimeEnvironment.getApplication()

    /** A WAV of ms milliseconds (8 kHz, 8-bit mono). */
    private fun track(ms: Int): String {
        // 8000 one-byte mono samples per second is 8 bytes per ms, so a 1000 ms track has 8000
        // data bytes.
        val data = ms * 8
        // The 44-byte little-endian header: RIFF size 36 + data, a 16-byte PCM fmt chunk with
        // format 1, one channel, 8000 Hz, byte rate 8000, block align 1 and 8 bits, then the data
        // chunk size.
        val head = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(data).array()
        // Named by duration and rewritten on each call, so both tests can ask for the same length.
        return File(app.filesDir, "track$ms.wav").apply { writeBytes(head + ByteArray(data) { 0x40 }) }.path
    }

    /** Joins channel as user 1001 the way the room's MediaHelper does. */
    private fun join(channel: String): Pair<MediaStreamer, RoomAdapter> {
        // MediaKit is set up with the same app id and uid 1001 that the streamer's config uses.
        MediaKit.getInstance().init(app, "app-id", "", "1001")
        val adapter = RoomAdapter()
        val streamer = MediaStreamer()
        streamer.setAdapter(adapter)
        streamer.create(MediaConfig.Builder().setChannelName(channel).setUidInChannel(1001)
            .setAppId("app-id").setSecretKey("sign").build())
        streamer.setAudioProfile(2, 3)
        streamer.joinChannel(true)
        // Returns only once the adapter lists user 1001, so callers start from a joined state.
        Backend.await { adapter.hasUser(1001) }
        return streamer to adapter
    }

    @Test
    fun voiceRoomAudioJoinRoleMuteSpeakerLeave() {
        val (streamer, adapter) = join("room-a")
        // another user in the room, on the mic, playing a track into the channel
        val other = RtcEngine.create(app, "app-id", object : IRtcEngineEventHandler() {})
        other.joinChannel("sign", "room-a", null, 2002)
        other.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        other.startAudioMixing(track(60_000), false, false, -1, 0)
        Backend.await { adapter.hasUser(2002) && adapter.heard?.keys == setOf(2002) }

        // Taking the broadcaster role and playing music is what makes 1001 appear among the
        // speakers.
        streamer.setRole(true)
        streamer.playMusic(track(60_000))
        Backend.await { adapter.heard?.keys == setOf(1001, 2002) }
        // Muting our own audio drops 1001 from the speakers, and the adapter reports 1001 as
        // muted.
        streamer.muteAudio(true)
        Backend.await { adapter.heard?.keys == setOf(2002) }
        assertTrue(adapter.isMute(1001))
        // Muting 2002's audio locally leaves no speaker at all.
        streamer.muteOtherAudio(2002, true)
        Backend.await { adapter.heard?.isEmpty() == true }
        streamer.muteOtherAudio(2002, false)
        streamer.muteAllAudio(true)
        // State does not change here, so a fixed wait and a single check are used instead of
        // Backend.await.
        Thread.sleep(500)
        assertEquals(emptyMap<Int, Int>(), adapter.heard)
        streamer.muteAllAudio(false)
        streamer.muteAudio(false)
        streamer.setRole(false)
        // Undoing every mute and leaving the broadcaster role leaves 2002 as the only speaker,
        // with 1001 unmuted.
        Backend.await { adapter.heard?.keys == setOf(2002) && !adapter.isMute(1001) }

        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        streamer.setSpeakerphoneEnable(true)
        Backend.await { audio.isSpeakerphoneOn }
        streamer.leaveChannel()
        // Leaving removes 1001 from the adapter before the engine is released.
        Backend.await { !adapter.hasUser(1001) }
        streamer.release()
        other.leaveChannel()
    }

    @Test
    fun backgroundMusicPlayPauseSeekVolumeAndCompletion() {
        val (streamer, adapter) = join("room-b")
        streamer.setRole(true)
        streamer.playMusic(track(1000))
        assertTrue(streamer.playingMusic())
        // The duration comes from the WAV: 8000 data bytes at 8 bytes per ms is 1000 ms.
        Backend.await { streamer.getMusicDuration() == 1000L }
        streamer.pauseMusic()
        assertFalse(streamer.playingMusic())
        // While paused, the position stays the same across 150 ms of real time.
        val at = streamer.getMusicCurrentPosition()
        Thread.sleep(150)
        assertEquals(at, streamer.getMusicCurrentPosition())
        streamer.seekMusic(300)
        Backend.await { streamer.getMusicCurrentPosition() == 300L }
        streamer.setMusicVolume(0.5f)
        // The music volume is persisted in KVDelegate under DEF_MUSIC_VOLUME.
        Backend.await { KVDelegate.getInstance().getFloat(MediaStreamer.DEF_MUSIC_VOLUME, 0f) == 0.5f }

        // the completion is told once the last 700 ms have played, at the volume set
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // From position 300, the remaining 700 ms play after resume.
        streamer.resumeMusic()
        assertTrue(streamer.playingMusic())
        // At music volume 0.5 the test expects 1001's reported volume to be 127.
        Backend.await { adapter.heard?.get(1001) == 127 }
        Backend.await { adapter.completed == 1 }
        // After completion the streamer reports no music playing.
        assertFalse(streamer.playingMusic())
        streamer.release()
    }
}
