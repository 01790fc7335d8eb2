/*
 * Implemented by views and helpers that re-apply the current skin when applySkin is called.
 */
package com.biz.skinlib;

public interface SkinCompatSupportable {
    void applySkin();
}
