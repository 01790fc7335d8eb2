/*
 * Stand-in for SVGAPlayer's SVGADynamicEntity (com.opensource.svgaplayer, not served): images and
 * texts put in place of an animation's items, by item key.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {

    final Map<String, Bitmap> dynamicImages = new HashMap<>();
    final Map<String, String> dynamicTexts = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }

    public void setDynamicText(String text, String forKey) {
        dynamicTexts.put(forKey, text);
    }
}
