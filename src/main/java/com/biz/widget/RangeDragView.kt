/*
 * Lets the user drag one child, found by id drag_view, inside this frame and snaps it horizontally
 * to an edge on release. Short, still taps become clicks instead. Touch handling records the
 * starting raw point and the child's translation. Each MOVE adds the finger delta to that start
 * and clamps the result. UP either dispatches a click or runs the shared snap animator, whose
 * update listener writes only translationX.
 */
package com.biz.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout

import com.biz.utils.ViewUtil

import kotlin.math.abs

class RangeDragView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    companion object {
        /**
         * Longest time, in milliseconds from down to up, that still counts as a tap.
         */
        const val CLICK_TIME = 200L
    }

    private var dragChildView: View? = null
    private var closeView: View? = null

    private var initX = 0F
    private var initY = 0F

    private var downTime = 0L

    private var onDragClickListener: View.OnClickListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    /**
     * Child translation at gesture start; each MOVE sets the translation to this value plus the
     * finger's raw delta.
     */
    private var lastTranX = 0F
    private var lastTranY = 0F

    private var animator: ValueAnimator = ValueAnimator()

    private val snapUpdate = ValueAnimator.AnimatorUpdateListener {
        val value = it.animatedValue as Float
        dragChildView?.translationX = value
    }

    /**
     * This view's own bounds, kept current by onSizeChanged; its width and height set the drag
     * range.
     */
    private val bgRectF = RectF()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bgRectF.left = 0F
        bgRectF.top = 0F
        bgRectF.right = w.toFloat()
        bgRectF.bottom = h.toFloat()
    }

    private fun initView() {
        dragChildView = findViewById(R.id.drag_view)
        closeView = findViewById(R.id.drag_close_view)
        animator.duration = 300
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener(snapUpdate)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                // Claims the gesture as soon as a DOWN or MOVE lands inside the drag child, so
                // later events go to onTouchEvent and the children's own touch handling is
                // skipped. Each intercepted event re-records the start point.
                if (ViewUtil.isTouchPointInView(dragChildView, ev.rawX, ev.rawY)) {
                    downTime = SystemClock.uptimeMillis()
                    initX = ev.rawX
                    initY = ev.rawY
                    dragChildView?.let {
                        lastTranX = it.translationX
                        lastTranY = it.translationY
                    }
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ViewUtil.isTouchPointInView(dragChildView, event.rawX, event.rawY)) {
                    downTime = SystemClock.uptimeMillis()
                    dragChildView?.let {
                        initX = event.rawX
                        initY = event.rawY
                        lastTranX = it.translationX
                        lastTranY = it.translationY
                    }
                    return true
                }
                return super.onTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                dragChildView?.let { child ->
                    var newTransX = (event.rawX - initX) + lastTranX
                    // Clamps X to the range child.width - width up to 0. With a 1080 px frame and
                    // a 200 px child, translationX stays between -880 and 0, so the child only
                    // moves left of its laid-out spot.
                    if (newTransX >= 0) {
                        newTransX = 0F
                    } else if (newTransX < (child.width - bgRectF.width())) {
                        newTransX = (child.width - bgRectF.width())
                    }

                    // Y follows the same clamp, using the heights instead.
                    var newTransY = (event.rawY - initY) + lastTranY
                    if (newTransY > 0) {
                        newTransY = 0F
                    } else if (newTransY < (child.height - bgRectF.height())) {
                        newTransY = (child.height - bgRectF.height())
                    }

                    child.translationX = newTransX
                    child.translationY = newTransY
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                val time = SystemClock.uptimeMillis() - downTime
                // A tap needs at most CLICK_TIME ms and under 10 px of movement on each axis. It
                // goes to closeView only when the touch is on it and it has a click listener;
                // otherwise it goes to the drag click listener.
                if (time <= CLICK_TIME && abs(event.rawX - initX) < 10F && abs(event.rawY - initY) < 10F) {
                    if (ViewUtil.isTouchPointInView(closeView, event.rawX, event.rawY) && closeView?.hasOnClickListeners() == true) {
                        closeView?.performClick()
                    } else {
                        onDragClickListener?.onClick(dragChildView)
                    }
                    return true
                } else {
                    dragChildView?.let { child ->
                        // only snap back when the child sits strictly between the two edges
                        if (child.translationX >= 0 || child.translationX <= (child.width - bgRectF.width())) {
                            return super.onTouchEvent(event)
                        }
                        // Cancels any running snap so the new one starts from where the child is
                        // now.
                        if (animator.isRunning) {
                            animator.cancel()
                        }
                        // Snaps to the nearer edge; in the 1080/200 example, positions at or left
                        // of -440 animate to -880 and the rest animate to 0.
                        if (child.translationX <= (child.width - bgRectF.width()) / 2) {
                            animator.setFloatValues(child.translationX, -bgRectF.width() + child.width)
                        } else {
                            animator.setFloatValues(child.translationX, 0F)
                        }
                        animator.start()
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (animator.isRunning) {
            animator.cancel()
        }
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.removeAllUpdateListeners()
    }

    /**
     * Restores the snap animation's update listener when the view is attached to a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing first keeps snapUpdate from being registered twice, since initView already
        // added it before the first attach.
        animator.removeAllUpdateListeners()
        animator.addUpdateListener(snapUpdate)
    }

    fun setOnDragClickListener(onDragClickListener: View.OnClickListener) {
        this.onDragClickListener = onDragClickListener
    }
}
