package com.biz.gift.giftlib.filter;

import com.biz.gift.giftlib.filter.base.BasicFilter;

/**
 * Stand-in for the gift effect renderer's Gaussian blur: keeps the blur size and precision.
 */
public class GaussianBlurFilter extends BasicFilter {

    private float blurSize;
    private String precision = "mediump";

    public GaussianBlurFilter(float blurSize) {
        this.blurSize = blurSize;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    public float getBlurSize() {
        return blurSize;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }
}
