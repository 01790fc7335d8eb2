/*
 * Image view that tells a tap from a hold. On press it schedules a message for 200 ms later; if
 * that message fires first, the view marks a long press and notifies the long-press listener.
 * Release then reports either a click or the end of the hold, and cancel or detach drops the
 * pending message.
 */
package com.biz.emote.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.biz.utils.module_thread.task.WeakHandler

class CustomEmoteView : AppCompatImageView {

    private var onLongPressListener: OnLongPressListener? = null
    private var onShortPressListener: OnShortPressListener? = null
    private var longPress = false
    private val handler = WeakHandler(Handler.Callback { msg ->
        if (msg.what == LONG_PRESS) {
            longPress = true
            onLongPressListener?.longPress(this@CustomEmoteView)
        }
        false
    })

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true claims the gesture so that UP and CANCEL arrive; super is not
                // called for DOWN.
                handler.sendEmptyMessageDelayed(LONG_PRESS, LONG_PRESS_TIME)
                return true
            }
            MotionEvent.ACTION_UP -> {
                handler.removeMessages(LONG_PRESS)
                // Example: a release after 150 ms finds longPress false and reports a click, while
                // after 250 ms the message has already fired, so upPress is sent.
                if (!longPress) {
                    onShortPressListener?.onClick(this)
                } else {
                    onLongPressListener?.upPress(this)
                }
                longPress = false
            }
            MotionEvent.ACTION_CANCEL -> {
                // The pending message is dropped and longPress is reset so the next tap is a click.
                handler.removeMessages(LONG_PRESS)
                onLongPressListener?.cancel()
                longPress = false
            }
        }
        return super.onTouchEvent(event)
    }

    fun setOnLongPressListener(onLongPressListener: OnLongPressListener?) {
        this.onLongPressListener = onLongPressListener
    }

    fun setOnShortPressListener(onShortPressListener: OnShortPressListener?) {
        this.onShortPressListener = onShortPressListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        longPress = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping the message here keeps the long-press callback from firing after the view
        // leaves the window.
        handler.removeMessages(LONG_PRESS)
        longPress = false
    }

    companion object {
        const val LONG_PRESS = 0
        const val LONG_PRESS_TIME = 200L
    }
}
