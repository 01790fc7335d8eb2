/*
 * Keeps one player at a time: listeners and the config are set first, then prepare or prepareAsync
 * builds a fresh player from them, start plays it and starts the renderer, and stop releases it.
 * Listeners and volume are copied onto each player when it is created, so a listener set after
 * prepare does not reach the current player, while setVolume also updates a live one.
 */
package com.biz.gift.giftlib.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.biz.gift.giftlib.anim.model.Location;
import com.biz.gift.giftlib.filter.VideoSticker;

import java.util.List;

/**
 * Plays an EffectConfig in a view: a player for the config's video renders onto an
 * EffectTextureView, with the stickers EffectElementProxy builds from the config's elements
 * (avatars fetched, nicknames drawn). The player's callbacks reach the listeners set here.
 */
public class EffectVideoView extends FrameLayout implements IVideoEffectView {

    /**
     * Added once in the constructor and kept across players; each new player is handed to it and
     * each release reported to it.
     */
    private final EffectTextureView renderer;
    private final EffectElementProxy elementProxy = new EffectElementProxy();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IEffectPlayer player;
    private EffectConfig config;
    /**
     * Kept so each new player starts at the last volume set.
     */
    private float volume = 1f;
    private IEffectPlayer.OnPreparedListener onPreparedListener;
    private IEffectPlayer.OnErrorListener onErrorListener;
    private IEffectPlayer.OnCompletionListener onCompletionListener;
    private IEffectPlayer.RenderPositionChangedListener positionChangedListener;

    public EffectVideoView(Context context) {
        super(context);
        renderer = new EffectTextureView(context);
        addView(renderer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setOnPreparedListener(IEffectPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnErrorListener(IEffectPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    @Override
    public void setPositionChangedListener(IEffectPlayer.RenderPositionChangedListener listener) {
        this.positionChangedListener = listener;
    }

    @Override
    public void setCompletionListener(IEffectPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    /**
     * Mode 0 (or no location) fills this view; any other mode places the video at location.
     */
    @Override
    public void setSurfaceLayoutMode(int mode, Location location) {
        LayoutParams params;
        if (mode == 0 || location == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            // The location's pixels become a fixed size with left and top margins inside this
            // frame.
            params = new LayoutParams(location.width, location.height);
            params.leftMargin = location.left;
            params.topMargin = location.top;
        }
        renderer.setLayoutParams(params);
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        // With no player yet, the volume is applied when the next player is created.
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void setEffectConfig(EffectConfig config) {
        this.config = config;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void prepare() {
        createPlayer().prepare();
    }

    @Override
    public void prepareAsync() {
        createPlayer().prepareAsync();
    }

    @Override
    public void start() {
        // Does nothing before prepare or after stop.
        if (player != null) {
            player.start();
            renderer.startRenderer();
        }
    }

    @Override
    public void stop() {
        // Clearing the field makes isPlaying false and lets a later stop do nothing.
        if (player != null) {
            player.release();
            player = null;
            renderer.onPlayerRelease();
        }
    }

    /** A new player for the config, with its stickers handed over once they are built. */
    private IEffectPlayer createPlayer() {
        // Releasing the previous player first keeps at most one player per view.
        stop();
        final IEffectPlayer created = new EffectPlayer();
        // A missing config passes a null source to the player.
        created.setDataSource(getContext(), config == null ? null : config.mUri);
        created.setVolume(volume);
        created.setOnPreparedListener(onPreparedListener);
        created.setOnErrorListener(onErrorListener);
        created.setOnCompletionListener(onCompletionListener);
        created.setRenderPositionChangedListener(positionChangedListener);
        player = created;
        renderer.onPlayerCreated(created);
        // The stickers are built by the proxy and the result is posted to the main thread; they
        // are applied only if this player is still current, so stickers for a released player are
        // dropped.
        elementProxy.prepareStickerElement(config, new OnEffectElementCompleteListener() {
            @Override
            public void onEffectElementComplete(final List<VideoSticker> stickers) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player == created) {
                            created.setStickers(stickers);
                        }
                    }
                });
            }
        });
        return created;
    }
}
