/*
 * A non-opaque TextureView that passes its SurfaceTexture to an attached effect player for
 * drawing. startRenderer starts playback at once if the texture exists. Otherwise it sets a
 * pending flag, and the availability listener starts playback when the texture arrives. Video size
 * changes resize the texture's default buffer, but only while the texture is available and a
 * player is attached. This renderer never sends background notifications.
 */
package com.biz.gift.giftlib.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class EffectTextureView extends TextureView implements IEffectRenderer {
    IEffectPlayer mEffectPlayer;

    public EffectTextureView(Context context) {
        super(context);
        init();
    }

    public EffectTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EffectTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EffectTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOpaque(false);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Start playback that was requested before the texture existed
                if (mEffectPlayer != null && mStartRenderer) {
                    mEffectPlayer.startPlay(surface);
                    mStartRenderer = false;
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture itself when
                // it is destroyed.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    public void onPlayerCreated(IEffectPlayer player) {
        mEffectPlayer = player;
    }

    @Override
    public void onPlayerRelease() {
        mEffectPlayer = null;
    }

    @Override
    public void onRelease() {
        mEffectPlayer = null;
        // Detaching the listener keeps a pending start from firing after release.
        setSurfaceTextureListener(null);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (isAvailable() && mEffectPlayer != null) {
            SurfaceTexture st = getSurfaceTexture();
            if (st != null) {
                // Zero or negative sizes are ignored, and the previous buffer size stays in place.
                if (width > 0 && height > 0)
                    st.setDefaultBufferSize(width, height);
            }
        }
    }

    @Override
    public void setOnBackgroundListener(IEffectPlayer.OnBackgroundListener listener) {

    }

    boolean mStartRenderer = false;

    @Override
    public void startRenderer() {
        // Transparency is set again on each start, not only during construction.
        setOpaque(false);
        if (mEffectPlayer != null) {
            if (getSurfaceTexture() != null) {
                mEffectPlayer.startPlay(getSurfaceTexture());
            } else {
                mStartRenderer = true;
            }
        }
    }
}
