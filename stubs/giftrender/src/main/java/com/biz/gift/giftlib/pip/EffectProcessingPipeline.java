package com.biz.gift.giftlib.pip;

import com.biz.gift.giftlib.filter.base.GLRenderer;

/**
 * Stand-in for the gift effect renderer's processing pipeline: root renderer graphs and the
 * output render they draw to.
 */
public class EffectProcessingPipeline {

    private final EffectSurfaceRender rootRender = new EffectSurfaceRender();

    public void startRendering(Object surface) {
        rootRender.startRendering(surface);
    }

    public EffectSurfaceRender getRootRender() {
        return rootRender;
    }

    public void addRootRenderer(GLRenderer renderer) {
        rootRender.addRenderer(renderer);
    }

    public EffectSurfaceRender getRenderByFilter(GLRenderer renderer) {
        return rootRender.contains(renderer) ? rootRender : null;
    }
}
