/*
 * Plain data holder pairing a filter name with a nested group of float parameters, with no
 * validation or derived values.
 */
package com.biz.gift.giftlib.anim.model;

public class PostProcessingModel {

    /**
     * Both fields stay null until set, and each getter returns the stored reference as it is.
     */
    private String filterName;
    private ParamsModel params;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public ParamsModel getParams() {
        return params;
    }

    public void setParams(ParamsModel params) {
        this.params = params;
    }

    /**
     * Static nested class, so it can be built without an outer instance; every value reads as 0
     * until its setter is called.
     */
    public static class ParamsModel {

        private float contrast;
        private float radius;
        private float saturation;
        private float scale;
        private float threshold;


        public float getSaturation() {
            return saturation;
        }

        public void setSaturation(float saturation) {
            this.saturation = saturation;
        }

        public void setContrast(float contrast) {
            this.contrast = contrast;
        }

        public float getContrast() {
            return contrast;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public float getRadius() {
            return radius;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public float getScale() {
            return scale;
        }

        public void setThreshold(float threshold) {
            this.threshold = threshold;
        }

        public float getThreshold() {
            return threshold;
        }
    }
}
