/*
 * Contract that a skinnable component implements to refresh its look.
 */
package com.biz.skinlib.observer;

public interface SkinObserver {

    void updateSkin();
}
