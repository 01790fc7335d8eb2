/*
 * A transparent SurfaceView, drawn above the window, that hands itself to an attached effect
 * player as the draw target. The player is attached through onPlayerCreated. startRenderer either
 * starts playback at once or sets a pending flag that the holder callback uses when the surface is
 * created. The holder reference is kept only from surfaceCreated to surfaceDestroyed. The video
 * size is applied to that holder as a fixed buffer size.
 */
package com.biz.gift.giftlib.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class EffectSurfaceView extends SurfaceView implements IEffectRenderer {

    int mVideoWidth;
    int mVideoHeight;
    IEffectPlayer mEffectPlayer;
    IEffectPlayer.OnBackgroundListener listener;

    public EffectSurfaceView(Context context) {
        super(context);
        init();
    }

    public EffectSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EffectSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EffectSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Placing the surface above other views, with a transparent pixel format, lets the
        // effect's transparent pixels show the content underneath.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(mSHCallback);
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
        // Removing the callback keeps later surface events from starting playback or firing the
        // background listener after release.
        getHolder().removeCallback(mSHCallback);
        mValidHolder = null;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // With no surface yet, the size is only stored, and surfaceCreated applies it once both
        // dimensions are non-zero.
        if (mValidHolder != null) {
            mValidHolder.setFixedSize(mVideoWidth, mVideoHeight);
        }
    }

    @Override
    public void setOnBackgroundListener(IEffectPlayer.OnBackgroundListener listener) {
        this.listener = listener;
    }

    /**
     * Set when startRenderer runs before the surface exists. surfaceCreated clears it even if no
     * player is attached by then, so that start request is dropped.
     */
    boolean mStartRenderer = false;

    SurfaceHolder mValidHolder;
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }

        public void surfaceCreated(SurfaceHolder holder) {
            mValidHolder = holder;
            // Start playback that was requested before the surface existed
            if (mStartRenderer) {
                if (mEffectPlayer != null) {
                    if (mVideoWidth != 0 && mVideoHeight != 0)
                        mValidHolder.setFixedSize(mVideoWidth, mVideoHeight);
                    mEffectPlayer.startPlay(EffectSurfaceView.this);
                }
                mStartRenderer = false;
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Losing the surface is reported to the listener as the effect going to the
            // background.
            if (listener != null) {
                listener.onBackground();
            }
            mValidHolder = null;
        }
    };

    @Override
    public void startRenderer() {
        // With no player attached the call does nothing and records no pending start.
        if (mEffectPlayer != null) {
            if (mValidHolder != null) {
                mEffectPlayer.startPlay(EffectSurfaceView.this);
            } else {
                mStartRenderer = true;
            }
        }
    }
}
