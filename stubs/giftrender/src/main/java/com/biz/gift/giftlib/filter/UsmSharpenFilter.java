package com.biz.gift.giftlib.filter;

import com.biz.gift.giftlib.filter.base.MultiInputFilter;

/**
 * Stand-in for the gift effect renderer's unsharp mask: input 0 the image, input 1 its blurred
 * copy; keeps scale, threshold and precision.
 */
public class UsmSharpenFilter extends MultiInputFilter {

    private float scale = 0.5f;
    private float threshold = 0.02f;
    private String precision = "mediump";

    public UsmSharpenFilter() {
        super(2);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }
}
