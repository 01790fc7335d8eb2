package com.biz.widget.svga.corner;

/**
 * Per-corner radii, in pixels, for an image inserted into an SVGA animation.
 */
public class Corner {
    public float leftTop;
    public float rightTop;
    public float rightBottom;
    public float leftBottom;

    public Corner() {
    }

    public Corner(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
        this.leftBottom = leftBottom;
    }
}
