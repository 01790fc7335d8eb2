/*
 * Declares the operations of a view that plays a video effect: registering listeners, setting
 * layout mode, volume and effect configuration, querying playback, and offering both blocking and
 * asynchronous prepare alongside start and stop.
 */
package com.biz.gift.giftlib.player;

import com.biz.gift.giftlib.anim.model.Location;
import com.biz.gift.giftlib.filter.VideoSticker;

import java.util.List;

public interface IVideoEffectView {

    /**
     * Listener types are the ones nested in IEffectPlayer.
     */
    void setOnPreparedListener(IEffectPlayer.OnPreparedListener onPreparedListener);

    void setOnErrorListener(IEffectPlayer.OnErrorListener onErrorListener);

    void setPositionChangedListener(IEffectPlayer.RenderPositionChangedListener listener);

    void setCompletionListener(IEffectPlayer.OnCompletionListener onCompletionListener);

    // 设置渲染模式
    void setSurfaceLayoutMode(int mode, Location location);

    void setVolume(float volume);

    void setEffectConfig(EffectConfig config);

    boolean isPlaying();

    void prepare();

    void prepareAsync();

    void start();

    void stop();

    /**
     * Nested callback that receives a list of video stickers in one call.
     */
    interface OnEffectElementCompleteListener {
        void onEffectElementComplete(List<VideoSticker> videoSticker);
    }
}
