/*
 * Callbacks from CustomEmoteView for hold start, release after a hold, and cancellation.
 */
package com.biz.emote.widget

import android.view.View

interface OnLongPressListener {
    fun longPress(view: View)
    fun upPress(view: View)
    fun cancel()
}
