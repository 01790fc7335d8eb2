/*
 * Lazily creates one shared instance on the first getInstance call; getImagePath ignores its
 * argument and returns an empty string.
 */
package com.biz.skinlib.image;

public class ImageConroller {
    private static ImageConroller controller;
    public static ImageConroller getInstance(){
        if (controller==null){
            synchronized (ImageConroller.class){
                controller = new ImageConroller();
            }
        }
        return controller;
    }

    public String getImagePath(String name) {
        return "";
    }
}
