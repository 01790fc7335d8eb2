/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer, not served): a parsed
 * animation's movie parameters (view box, frame rate, frame count) and its item keys. The stand-in
 * does not render sprites.
 */
package com.opensource.svgaplayer;

import java.util.Collections;
import java.util.List;

public class SVGAVideoEntity {

    private final String version;
    private final float videoWidth;
    private final float videoHeight;
    private final int fps;
    private final int frames;
    private final List<String> imageKeys;

    SVGAVideoEntity(String version, float videoWidth, float videoHeight, int fps, int frames, List<String> imageKeys) {
        this.version = version;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.fps = fps;
        this.frames = frames;
        this.imageKeys = Collections.unmodifiableList(imageKeys);
    }

    public String getVersion() {
        return version;
    }

    public float getVideoWidth() {
        return videoWidth;
    }

    public float getVideoHeight() {
        return videoHeight;
    }

    public int getFps() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    public List<String> getImageKeys() {
        return imageKeys;
    }
}
