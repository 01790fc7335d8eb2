package com.biz.gift.giftlib.filter.base;

/**
 * Stand-in for the gift effect renderer's GL stage (the JVM host has no GPU): the base of every
 * stage in the renderer graph. It holds no GL state.
 */
public abstract class GLRenderer {

    public void destroy() {
    }
}
