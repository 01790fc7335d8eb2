package com.biz.gift.giftlib.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the gift effect renderer's player (the JVM host has no decoder or GPU). Prepare
 * reads the MP4's length and frame size from its movie and track headers (mvhd, tkhd); playback
 * is a clock on the main thread that advances one 40 ms frame at a time once both start() and
 * startPlay(surface) have come, reports each frame's position, and completes at the end. A file
 * that is missing or not an MP4 is an error.
 */
public class EffectPlayer implements IEffectPlayer {

    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    private static final long FRAME_MS = 40;

    private enum State { IDLE, PREPARING, PREPARED, STARTED, STOPPED, COMPLETED, ERROR }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.IDLE;
    private File file;
    private List<?> stickers = new ArrayList<>();
    private Object surface;
    private float volume = 1f;
    private long duration;
    private long position;
    private int videoWidth;
    private int videoHeight;
    private OnPreparedListener onPrepared;
    private OnErrorListener onError;
    private OnCompletionListener onCompletion;
    private RenderPositionChangedListener onPosition;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            position = Math.min(duration, position + FRAME_MS);
            if (onPosition != null) {
                onPosition.onRenderPositionChanged(EffectPlayer.this, position);
            }
            if (position >= duration) {
                state = State.COMPLETED;
                if (onCompletion != null) {
                    onCompletion.onCompletion(EffectPlayer.this);
                }
            } else {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    @Override
    public void setDataSource(Context context, Uri uri) {
        file = uri == null || uri.getPath() == null ? null : new File(uri.getPath());
        state = State.IDLE;
    }

    @Override
    public void setStickers(List<?> stickers) {
        this.stickers = stickers == null ? new ArrayList<>() : stickers;
    }

    @Override
    public void prepare() {
        int error = readHeaders();
        if (error != 0) {
            state = State.ERROR;
            if (onError != null) {
                onError.onError(this, MEDIA_ERROR_UNKNOWN, error);
            }
            return;
        }
        state = State.PREPARED;
        position = 0;
        if (onPrepared != null) {
            onPrepared.onPrepared(this);
        }
    }

    @Override
    public void prepareAsync() {
        state = State.PREPARING;
        handler.post(this::prepare);
    }

    @Override
    public void start() {
        if (state != State.PREPARED && state != State.COMPLETED && state != State.STOPPED) {
            return;
        }
        if (state != State.PREPARED) {
            position = 0;
        }
        state = State.STARTED;
        run();
    }

    @Override
    public void startPlay(Object surface) {
        this.surface = surface;
        run();
    }

    private void run() {
        handler.removeCallbacks(frame);
        if (state == State.STARTED && surface != null) {
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(frame);
        if (state == State.STARTED || state == State.PREPARED || state == State.COMPLETED) {
            state = State.STOPPED;
        }
    }

    @Override
    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
        state = State.IDLE;
        surface = null;
        onPrepared = null;
        onError = null;
        onCompletion = null;
        onPosition = null;
    }

    @Override
    public boolean isPlaying() {
        return state == State.STARTED;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setRenderPositionChangedListener(RenderPositionChangedListener listener) {
        onPosition = listener;
    }

    /** Reads duration and frame size; returns 0, or the error's extra code. */
    private int readHeaders() {
        if (file == null || !file.isFile()) {
            return MEDIA_ERROR_IO;
        }
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            readBoxes(in, 0, in.length());
        } catch (IOException | RuntimeException e) {
            return MEDIA_ERROR_MALFORMED;
        }
        return duration > 0 ? 0 : MEDIA_ERROR_MALFORMED;
    }

    /** Walks the boxes in [from, to), descending into moov, trak and mdia. */
    private void readBoxes(RandomAccessFile in, long from, long to) throws IOException {
        long at = from;
        while (at + 8 <= to) {
            in.seek(at);
            long size = in.readInt() & 0xffffffffL;
            String type = readType(in);
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = to - at;
            }
            if (size < header) {
                throw new IOException("bad box " + type);
            }
            long body = at + header;
            switch (type) {
                case "moov":
                case "trak":
                case "mdia":
                    readBoxes(in, body, at + size);
                    break;
                case "mvhd":
                    in.seek(body);
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long length = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    duration = timescale == 0 ? 0 : length * 1000 / timescale;
                    break;
                case "tkhd":
                    in.seek(body);
                    int tkhdVersion = in.readUnsignedByte();
                    // flags, times, track id, reserved, duration, reserved, layer, group, volume,
                    // reserved, matrix; then width and height as 16.16 fixed point
                    in.skipBytes(3 + (tkhdVersion == 1 ? 32 : 20) + 8 + 8 + 36);
                    int width = in.readInt() >>> 16;
                    int height = in.readInt() >>> 16;
                    if (width > 0 && videoWidth == 0) {
                        videoWidth = width;
                        videoHeight = height;
                    }
                    break;
                default:
                    break;
            }
            at += size;
        }
    }

    private static String readType(RandomAccessFile in) throws IOException {
        byte[] type = new byte[4];
        in.readFully(type);
        return new String(type, java.nio.charset.StandardCharsets.US_ASCII);
    }
}
