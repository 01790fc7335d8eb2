package com.biz.gift.giftlib.anim.base;

import android.view.animation.Interpolator;

/**
 * A damped spring from 0 to 1: start velocity, tension and friction of a unit mass, over
 * timeScale of the spring's time per unit of animation time (1 / timeScale spring seconds in
 * all). Low friction overshoots and bounces back; the curve is scaled so it ends exactly at 1.
 */
public class OvershootBounceInterpolator implements Interpolator {

    private final float velocity;
    private final float tension;
    private final float friction;
    private final float timeScale;
    private final float end;

    public OvershootBounceInterpolator(float velocity, float tension, float friction, float timeScale) {
        this.velocity = velocity;
        this.tension = tension;
        this.friction = friction;
        this.timeScale = timeScale;
        this.end = spring(1f / timeScale);
    }

    public OvershootBounceInterpolator() {
        this(0f, 2f, 1f, 0.16666f);
    }

    @Override
    public float getInterpolation(float input) {
        return end == 0f ? input : spring(input / timeScale) / end;
    }

    /** Position at spring time t, solving x'' + friction x' + tension (x - 1) = 0, x(0) = 0. */
    private float spring(float t) {
        double half = friction / 2.0;
        double disc = friction * friction - 4.0 * tension;
        double y;
        if (disc < 0) {
            double w = Math.sqrt(-disc) / 2.0;
            y = Math.exp(-half * t) * (-Math.cos(w * t) + (velocity - half) / w * Math.sin(w * t));
        } else if (disc == 0) {
            y = Math.exp(-half * t) * (-1.0 + (velocity - half) * t);
        } else {
            double r1 = (-friction + Math.sqrt(disc)) / 2.0;
            double r2 = (-friction - Math.sqrt(disc)) / 2.0;
            double c1 = (velocity + r2) / (r1 - r2);
            y = c1 * Math.exp(r1 * t) + (-1.0 - c1) * Math.exp(r2 * t);
        }
        return (float) (1.0 + y);
    }
}
