package com.biz.widget.svga;

import com.opensource.svgaplayer.SVGACallback;

/**
 * Empty SVGA callback, so callers override only what they need. loadResError reports a source that
 * could not be loaded or parsed, with one of the ErrorConstant texts.
 */
public abstract class SVGAAnimListenerAdapter implements SVGACallback {

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }

    public void loadResError(String errorMessage) {
    }
}
