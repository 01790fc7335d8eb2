/*
 * Stand-in for SVGAPlayer's SVGACallback (com.opensource.svgaplayer, not served): the playback
 * events SVGAImageView reports.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {

    /** Playback was stopped before it finished. */
    void onPause();

    /** All loops have played. */
    void onFinished();

    /** A loop ended and the next one starts. */
    void onRepeat();

    /** Frame shown, with the share of the loop played so far (0..1]. */
    void onStep(int frame, double percentage);
}
