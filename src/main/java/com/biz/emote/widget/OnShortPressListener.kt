/*
 * Callback from CustomEmoteView when a press is released before the long-press delay.
 */
package com.biz.emote.widget

import android.view.View

interface OnShortPressListener {
    fun onClick(view: View)
}
