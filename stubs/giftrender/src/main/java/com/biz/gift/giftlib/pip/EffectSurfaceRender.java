package com.biz.gift.giftlib.pip;

import com.biz.gift.giftlib.filter.base.GLRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the gift effect renderer's output stage: the renderer graphs drawn onto one output
 * surface (a SurfaceView, Surface or SurfaceTexture).
 */
public class EffectSurfaceRender {

    private final List<GLRenderer> renderers = new ArrayList<>();
    private Object surface;

    public synchronized void addRenderer(GLRenderer renderer) {
        renderers.add(renderer);
    }

    public synchronized boolean contains(GLRenderer renderer) {
        return renderers.contains(renderer);
    }

    public synchronized void startRendering(Object surface) {
        this.surface = surface;
    }

    public synchronized Object getSurface() {
        return surface;
    }

    public synchronized void release() {
        for (GLRenderer renderer : renderers) {
            renderer.destroy();
        }
        renderers.clear();
        surface = null;
    }
}
