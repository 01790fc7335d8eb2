/*
 * Contract an effect player uses to attach, size, start and release its drawing view.
 */
package com.biz.gift.giftlib.player;

public interface IEffectRenderer {
    void onPlayerCreated(IEffectPlayer player);

    void onPlayerRelease();

    void onRelease();

    void onVideoSizeChanged(int width, int height);

    void setOnBackgroundListener(IEffectPlayer.OnBackgroundListener listener);

    void startRenderer();
}
