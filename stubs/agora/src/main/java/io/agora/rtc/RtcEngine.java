package io.agora.rtc;

import android.content.Context;
import android.media.AudioManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Agora RTC SDK's RtcEngine (io.agora.rtc, served only with native libraries the
 * JVM host can't load): the members the app calls. It has no microphone, network or decoder.
 * Channels live in this process: engines that join the same app id and channel name see each
 * other join, leave and mute. Audio mixing plays a file as a clock over the file's length (a WAV
 * header's length, else its size at 128 kbit/s) with pause, resume, seek, loops and completion.
 * What a user "says" is the mixing track it publishes (loopback false), at its publish volume;
 * volume indications report the speakers this engine hears. Callbacks arrive on the engine's own
 * callback thread, in order, as the SDK's do.
 */
public class RtcEngine {

    private static final Map<String, Set<RtcEngine>> CHANNELS = new HashMap<>();
    private static int nextUid = 100000;

    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;
    private final ScheduledExecutorService callbacks = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rtc-engine-callbacks");
        t.setDaemon(true);
        return t;
    });

    private String channel;
    private int uid;
    private long joinedAt;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean localMuted;
    private boolean allRemoteMuted;
    private final Set<Integer> mutedRemotes = new HashSet<>();
    private boolean speakerphone;
    private boolean inEarMonitoring;
    private int playbackVolume = 100;
    private int indicationInterval;
    private ScheduledFuture<?> indicationTask;

    private String mixingPath;
    private boolean mixingLoopback;
    private int mixingCycles;
    private int mixingDuration;
    private long mixingPosition;
    private long mixingStartedAt = -1;
    private int mixingPublishVolume = 100;
    private ScheduledFuture<?> mixingEnd;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    /**
     * Each call makes a new engine in this stub, so several engines in one process can share a
     * channel; Agora's SDK supports only one RtcEngine instance per app.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || appId == null || appId.isEmpty() || handler == null) {
            throw new IllegalArgumentException("context, appId and handler are required");
        }
        return new RtcEngine(context.getApplicationContext(), appId, handler);
    }

    public synchronized int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public synchronized int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        int old = this.role;
        this.role = role;
        if (channel != null && old != role) {
            post(() -> handler.onClientRoleChanged(old, role));
        }
        return 0;
    }

    private synchronized boolean isBroadcaster() {
        return channelProfile == Constants.CHANNEL_PROFILE_COMMUNICATION || role == Constants.CLIENT_ROLE_BROADCASTER;
    }

    /**
     * This stub ignores both arguments and returns 0; Agora's SDK uses them to set the audio
     * encoding profile and the usage scenario.
     */
    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    /**
     * This stub only stores the flag; when it is enabled, Agora's SDK plays the local user's
     * captured audio back into the earphones.
     */
    public synchronized int enableInEarMonitoring(boolean enabled) {
        inEarMonitoring = enabled;
        return 0;
    }

    /**
     * This stub ignores the token and optionalInfo, so any token joins, and onJoinChannelSuccess
     * reports 0 ms elapsed; Agora's SDK checks the token when the project requires one.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            synchronized (this) {
                if (channel != null) {
                    return -Constants.ERR_REFUSED;
                }
                channel = channelName;
                uid = optionalUid != 0 ? optionalUid : nextUid++;
                joinedAt = System.currentTimeMillis();
            }
            Set<RtcEngine> members = CHANNELS.computeIfAbsent(appId + "/" + channelName, k -> new LinkedHashSet<>());
            others = new ArrayList<>(members);
            members.add(this);
        }
        int self = uid;
        post(() -> handler.onJoinChannelSuccess(channelName, self, 0));
        for (RtcEngine other : others) {
            int otherUid = other.uid;
            post(() -> handler.onUserJoined(otherUid, elapsed()));
            other.post(() -> other.handler.onUserJoined(self, other.elapsed()));
        }
        synchronized (this) {
            scheduleIndication();
        }
        return 0;
    }

    public int leaveChannel() {
        List<RtcEngine> others;
        String left;
        boolean wasSpeaking;
        synchronized (CHANNELS) {
            synchronized (this) {
                if (channel == null) {
                    return 0;
                }
                left = channel;
                wasSpeaking = isBroadcaster();
                stopMixing(false);
                channel = null;
                if (indicationTask != null) {
                    indicationTask.cancel(false);
                    indicationTask = null;
                }
            }
            Set<RtcEngine> members = CHANNELS.get(appId + "/" + left);
            members.remove(this);
            others = new ArrayList<>(members);
            if (members.isEmpty()) {
                CHANNELS.remove(appId + "/" + left);
            }
        }
        int self = uid;
        for (RtcEngine other : others) {
            other.post(() -> {
                other.handler.onRemoteAudioStateChanged(self, Constants.REMOTE_AUDIO_STATE_STOPPED,
                        Constants.REMOTE_AUDIO_REASON_REMOTE_OFFLINE, other.elapsed());
                other.handler.onUserOffline(self, 0);
            });
        }
        if (wasSpeaking) {
            post(() -> handler.onLocalAudioStateChanged(Constants.LOCAL_AUDIO_STREAM_STATE_STOPPED,
                    Constants.LOCAL_AUDIO_STREAM_ERROR_OK));
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        boolean changed;
        synchronized (this) {
            changed = localMuted != muted && channel != null;
            localMuted = muted;
        }
        if (changed) {
            int self = uid;
            for (RtcEngine other : others()) {
                other.post(() -> other.handler.onRemoteAudioStateChanged(self,
                        muted ? Constants.REMOTE_AUDIO_STATE_STOPPED : Constants.REMOTE_AUDIO_STATE_DECODING,
                        muted ? Constants.REMOTE_AUDIO_REASON_REMOTE_MUTED : Constants.REMOTE_AUDIO_REASON_REMOTE_UNMUTED,
                        other.elapsed()));
            }
        }
        return 0;
    }

    /**
     * In this stub, muting a remote user only drops that user from this engine's volume
     * indications; Agora's SDK stops receiving and playing that user's audio.
     */
    public synchronized int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemotes.add(uid);
        } else {
            mutedRemotes.remove(uid);
        }
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteMuted = muted;
        return 0;
    }

    /** Playback volume of what this engine hears, 0-400 (100 unchanged). */
    public synchronized int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        playbackVolume = volume;
        return 0;
    }

    /** Sends audio to the speaker (true) or the earpiece, through the system's AudioManager. */
    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.setSpeakerphoneOn(enabled);
        }
        return 0;
    }

    public synchronized boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    /** Reports the speakers heard every interval ms while in a channel; 0 or less turns it off. */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        indicationInterval = interval;
        scheduleIndication();
        return 0;
    }

    /**
     * In this stub, replace is ignored and only an existing local file plays; Agora's SDK also
     * plays an online URL and, with replace true, sends the file in place of the microphone audio.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos) {
        synchronized (this) {
            stopMixing(false);
            File file = filePath == null ? null : new File(filePath);
            if (file == null || !file.isFile() || cycle == 0) {
                post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_FAILED,
                        Constants.AUDIO_MIXING_REASON_CAN_NOT_OPEN));
                return 0;
            }
            mixingPath = filePath;
            mixingLoopback = loopback;
            mixingCycles = cycle;
            mixingDuration = durationOf(file);
            mixingPosition = Math.max(0, Math.min(startPos, mixingDuration));
            mixingStartedAt = System.nanoTime();
            scheduleMixingEnd();
        }
        post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING,
                Constants.AUDIO_MIXING_REASON_STARTED_BY_USER));
        return 0;
    }

    public synchronized int stopAudioMixing() {
        stopMixing(true);
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mixingPath == null || mixingStartedAt < 0) {
            return -Constants.ERR_NOT_READY;
        }
        mixingPosition = mixingPosition();
        mixingStartedAt = -1;
        mixingEnd.cancel(false);
        post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PAUSED,
                Constants.AUDIO_MIXING_REASON_PAUSED_BY_USER));
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingPath == null || mixingStartedAt >= 0) {
            return -Constants.ERR_NOT_READY;
        }
        mixingStartedAt = System.nanoTime();
        scheduleMixingEnd();
        post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING,
                Constants.AUDIO_MIXING_REASON_RESUMED_BY_USER));
        return 0;
    }

    public synchronized int setAudioMixingPosition(int pos) {
        if (mixingPath == null) {
            return -Constants.ERR_NOT_READY;
        }
        mixingPosition = Math.max(0, Math.min(pos, mixingDuration));
        if (mixingStartedAt >= 0) {
            mixingStartedAt = System.nanoTime();
            scheduleMixingEnd();
        }
        return 0;
    }

    /** Milliseconds played of the current track; 0 when none plays. */
    public synchronized int getAudioMixingCurrentPosition() {
        return mixingPath == null ? 0 : (int) mixingPosition();
    }

    public synchronized int getAudioMixingDuration() {
        return mixingPath == null ? 0 : mixingDuration;
    }

    /** Publish volume of the mixing track, 0-100. */
    public synchronized int adjustAudioMixingPublishVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        mixingPublishVolume = volume;
        return 0;
    }

    // ---- inside the stand-in ----

    private void post(Runnable callback) {
        callbacks.execute(callback);
    }

    private synchronized int elapsed() {
        return (int) (System.currentTimeMillis() - joinedAt);
    }

    private List<RtcEngine> others() {
        synchronized (CHANNELS) {
            String joined;
            synchronized (this) {
                joined = channel;
            }
            Set<RtcEngine> members = joined == null ? null : CHANNELS.get(appId + "/" + joined);
            List<RtcEngine> others = members == null ? new ArrayList<>() : new ArrayList<>(members);
            others.remove(this);
            return others;
        }
    }

    /** What this user sends to the channel now, 0-255: the published mixing track. */
    private synchronized int sending() {
        if (channel == null || localMuted || !isBroadcaster() || mixingPath == null || mixingStartedAt < 0
                || mixingLoopback) {
            return 0;
        }
        return mixingPublishVolume * 255 / 100;
    }

    private void scheduleIndication() {
        if (indicationTask != null) {
            indicationTask.cancel(false);
            indicationTask = null;
        }
        if (channel != null && indicationInterval > 0) {
            indicationTask = callbacks.scheduleAtFixedRate(this::indicate, indicationInterval, indicationInterval,
                    TimeUnit.MILLISECONDS);
        }
    }

    private void indicate() {
        List<IRtcEngineEventHandler.AudioVolumeInfo> speakers = new ArrayList<>();
        int total = 0;
        int self = sending();
        if (self > 0) {
            speakers.add(info(uid, self));
            total += self;
        }
        for (RtcEngine other : others()) {
            int sent = other.sending();
            int heard;
            synchronized (this) {
                heard = allRemoteMuted || mutedRemotes.contains(other.uid) ? 0 : Math.min(255, sent * playbackVolume / 100);
            }
            if (heard > 0) {
                speakers.add(info(other.uid, heard));
                total += heard;
            }
        }
        handler.onAudioVolumeIndication(speakers.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]),
                Math.min(255, total));
    }

    private IRtcEngineEventHandler.AudioVolumeInfo info(int uid, int volume) {
        IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
        info.uid = uid;
        info.volume = volume;
        info.vad = 1;
        info.channelId = channel;
        return info;
    }

    private long mixingPosition() {
        if (mixingStartedAt < 0) {
            return mixingPosition;
        }
        return Math.min(mixingDuration, mixingPosition + (System.nanoTime() - mixingStartedAt) / 1_000_000);
    }

    private void scheduleMixingEnd() {
        if (mixingEnd != null) {
            mixingEnd.cancel(false);
        }
        String path = mixingPath;
        mixingEnd = callbacks.schedule(() -> mixingEnded(path), mixingDuration - mixingPosition, TimeUnit.MILLISECONDS);
    }

    /** One loop of the track played out: the next loop, or the end of mixing. */
    private void mixingEnded(String path) {
        synchronized (this) {
            if (!path.equals(mixingPath) || mixingStartedAt < 0) {
                return;
            }
            if (mixingCycles < 0 || --mixingCycles > 0) {
                mixingPosition = 0;
                mixingStartedAt = System.nanoTime();
                scheduleMixingEnd();
                return;
            }
            mixingPath = null;
            mixingStartedAt = -1;
        }
        handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_STOPPED,
                Constants.AUDIO_MIXING_REASON_ALL_LOOPS_COMPLETED);
        handler.onAudioMixingFinished();
    }

    private void stopMixing(boolean report) {
        if (mixingPath == null) {
            return;
        }
        mixingPath = null;
        mixingStartedAt = -1;
        mixingEnd.cancel(false);
        if (report) {
            post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_STOPPED,
                    Constants.AUDIO_MIXING_REASON_STOPPED_BY_USER));
        }
    }

    /** Milliseconds: a WAV's data length over its byte rate, any other file at 128 kbit/s. */
    static int durationOf(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[12];
            if (in.length() >= 12 && in.read(head) == 12 && new String(head, 0, 4).equals("RIFF")
                    && new String(head, 8, 4).equals("WAVE")) {
                long byteRate = 0;
                byte[] chunk = new byte[8];
                while (in.read(chunk) == 8) {
                    long size = le(chunk, 4);
                    String id = new String(chunk, 0, 4);
                    if (id.equals("fmt ")) {
                        byte[] fmt = new byte[16];
                        in.readFully(fmt);
                        byteRate = le(fmt, 8);
                        in.seek(in.getFilePointer() + size - 16);
                    } else if (id.equals("data") && byteRate > 0) {
                        return (int) (Math.min(size, in.length() - in.getFilePointer()) * 1000 / byteRate);
                    } else {
                        in.seek(in.getFilePointer() + size + (size & 1));
                    }
                }
            }
            return (int) (in.length() / 16);
        } catch (IOException e) {
            return 0;
        }
    }

    private static long le(byte[] b, int at) {
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }
}
