/*
 * Contract for a rendering pipeline: start it on a surface, add root GLRenderer filters and look
 * up the EffectSurfaceRender for a filter.
 */
package com.biz.gift.giftlib.pip;

import com.biz.gift.giftlib.filter.base.GLRenderer;

public interface IEffectProcessingPipeline {
    void startRendering(Object surface);


    EffectSurfaceRender getRootRender();

    void addRootRenderer(GLRenderer renderer);

    EffectSurfaceRender getRenderByFilter(GLRenderer renderer);
}
