package com.biz.widget.svga;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.biz.widget.svga.adapter.SVGAResLoadAdapter;
import com.biz.widget.svga.callback.SVGAResLoadCallBack;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * SVGAImageView that plays a source by name: an asset ("roomPlay.svga") or an http(s) URL. Parsed
 * animations are cached by source in SVGAEntityCacheLoader. Loading goes through the configured
 * SVGAResLoadAdapter when one is set, else through SVGAParser. loops -1 plays forever, n plays n
 * times.
 */
public class CompatSVGAImageView extends SVGAImageView {

    /**
     * The source last asked for; a parse that finishes for an older source is not played.
     */
    private String mSource;

    public CompatSVGAImageView(Context context) {
        super(context);
    }

    public CompatSVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatSVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startSVGAAnim(String source, int loops) {
        startSVGAAnimWithListener(source, loops, null);
    }

    public void startSVGAAnimWithListener(final String source, int loops, final SVGAAnimListenerAdapter listener) {
        if (TextUtils.isEmpty(source)) {
            if (listener != null) {
                listener.loadResError(ErrorConstant.ERROR_SVGA_RES_URl);
            }
            return;
        }
        mSource = source;
        setLoops(loops < 0 ? 0 : loops);
        setCallback(listener);
        SVGAVideoEntity cached = SVGAEntityCacheLoader.getInstance().getEntity(source);
        if (cached != null) {
            play(cached);
            return;
        }
        final boolean remote = source.startsWith("http");
        final SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity entity) {
                SVGAEntityCacheLoader.getInstance().addCache(source, entity);
                if (TextUtils.equals(source, mSource)) {
                    play(entity);
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.loadResError(remote ? ErrorConstant.ERROR_SVGA_RES_REMOTE_LOAD
                            : ErrorConstant.ERROR_SVGA_RES_ASSETS_LOAD);
                }
            }
        };
        final SVGAParser parser = new SVGAParser(getContext());
        SVGAResLoadAdapter adapter = SvgaAdapterConfig.getSVGAResLoadAdapter();
        if (adapter != null) {
            adapter.loadSVGARes(remote, source, new SVGAResLoadCallBack() {
                @Override
                public void onSuccess(InputStream in) {
                    parser.decodeFromInputStream(in, source, completion, true);
                }

                @Override
                public void onFail(String errorMsg) {
                    if (listener != null) {
                        listener.loadResError(errorMsg);
                    }
                }
            });
        } else if (remote) {
            try {
                parser.decodeFromURL(new URL(source), completion);
            } catch (MalformedURLException e) {
                if (listener != null) {
                    listener.loadResError(ErrorConstant.ERROR_SVGA_RES_URl);
                }
            }
        } else {
            parser.decodeFromAssets(source, completion);
        }
    }

    private void play(SVGAVideoEntity entity) {
        setVideoItem(entity);
        startAnimation();
    }

    /**
     * Stops and clears the frame, and forgets the source so a parse still running is not played.
     */
    public void stopAnimCompletely() {
        mSource = null;
        stopAnimation(true);
    }
}
