package com.google.android.material.tabs

import android.graphics.Canvas

interface ISlidingIndicator {
    /**
     * Draw the Indicator to canvas
     *
     * @param canvas  the canvas
     * @param left    the target view's left position
     * @param top     the target view's top position
     * @param right   the target view's right position
     * @param bottom  the target view's bottom position
     * @param percent the percent describe slide progress
     */
    fun onDraw(
        canvas: Canvas?, left: Int, top: Int,
        right: Int, bottom: Int, percent: Float
    )
}
