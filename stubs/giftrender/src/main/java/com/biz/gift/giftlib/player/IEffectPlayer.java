package com.biz.gift.giftlib.player;

import android.content.Context;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the gift effect renderer's player: plays an effect video (colour and alpha packed
 * side by side) with its stickers onto the surface a renderer view hands over in startPlay.
 */
public interface IEffectPlayer {

    void setDataSource(Context context, Uri uri);

    /** The avatar and nickname stickers drawn over the video. */
    void setStickers(List<?> stickers);

    void prepare();

    void prepareAsync();

    /** Starts playback; frames are drawn once startPlay has given a surface. */
    void start();

    /** The renderer view's surface is ready (a SurfaceView or a SurfaceTexture). */
    void startPlay(Object surface);

    void stop();

    void release();

    boolean isPlaying();

    void setVolume(float volume);

    int getVideoWidth();

    int getVideoHeight();

    /** Milliseconds. */
    long getDuration();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setRenderPositionChangedListener(RenderPositionChangedListener listener);

    interface OnBackgroundListener {
        void onBackground();
    }

    interface OnPreparedListener {
        void onPrepared(IEffectPlayer player);
    }

    interface OnErrorListener {
        boolean onError(IEffectPlayer player, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IEffectPlayer player);
    }

    interface RenderPositionChangedListener {
        void onRenderPositionChanged(IEffectPlayer player, long positionMs);
    }
}
