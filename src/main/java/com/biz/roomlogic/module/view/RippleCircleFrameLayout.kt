/*
 * Draws two expanding, fading rings around the first child, behind all children. The first ring
 * follows a one-second linear ValueAnimator from 0 to 1. Each animator update is also queued in
 * mSecondFrameList. dispatchDraw replays that queue one value per frame for the second ring, so
 * the second ring trails the first. dispatchDraw keeps invalidating until the queue is drained,
 * and only then starts a queued request. Changing a start, stop or clear path therefore means
 * keeping the animator, the queue and the mIsSecondStart/mHasNextAnimation flags in step.
 */
package com.biz.roomlogic.module.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import com.biz.utils.UIUtils
import com.biz.utils.module_thread.task.ThreadPool

import java.util.LinkedList

class RippleCircleFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Ring alpha fades linearly from MAX to MIN as the animated value goes from 0 to 1. The second
     * ring starts replaying once the first ring's value passes SECOND_DELAY.
     */
    private val MAX_RIPPLE_COLOR_ALPHA = 0.7f
    private val MIN_RIPPLE_COLOR_ALPHA = 0.02f
    private val SECOND_DELAY = 0.4f

    //扩散绘制相关
    private lateinit var mPaint: Paint
    private var redColor = 255//红色
    private var greenColor = 255//绿色
    private var blueColor = 255//蓝色
    private var mRippleCircleCenterX = 0f
    private var mRippleCircleCenterY = 0f
    /**
     * Derived again on every draw from the animated values, so the values set in onMeasure only
     * last until the first frame.
     */
    private var mRippleCircleFirstRadius = 0f
    private var mRippleCircleSecondRadius = 0f
    private var mRippleCircleMinRadius = 0f
    private var mRippleCircleMaxRadius = 0f
    /**
     * Gap in pixels between the child's edge and a ring's largest radius.
     */
    private var mRippleWidth = 0//波宽度
    private var mFirstInterpolatorValue = 0f

    private var mValueAnimator: ValueAnimator? = null
    private var mIsSecondStart = false
    /**
     * Values from the first ring, waiting to be replayed by the second ring. Only the update
     * listener adds to it; only dispatchDraw removes from it, and it is emptied when the animator
     * is cleared.
     */
    private var mSecondFrameList: LinkedList<Float>? = null

    /**
     * Only makes the rings transparent; the animator and the queue keep running.
     * startRippleAnimation and startRippleAnimationForever reset it.
     */
    private var stopRightNow = false//立刻停止scale效果

    //进来过来的动画，必须执行完当前的再执行
    private var mHasNextAnimation: Boolean = false
    private var mIsEnableRipple = true

    init {
        init(context)
    }

    private fun init(context: Context) {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.color = Color.WHITE
        mPaint.style = Paint.Style.FILL
        mRippleWidth = UIUtils.getPixels(5f)
        mSecondFrameList = LinkedList()
    }



    fun setEnableRippe(isEnableRipple: Boolean) {
        mIsEnableRipple = isEnableRipple
    }

    /**
     * 传输的是rgb色值的16进制字符串
     */
    fun setRippleRgbColorString(rColor: String, gColor: String, bColor: String) {
        // Each channel is parsed as hex, so "ff", "80", "00" give 255, 128, 0. If any one channel
        // fails, all three fall back to 255 (white).
        try {
            redColor = rColor.toInt(16)
            greenColor = gColor.toInt(16)
            blueColor = bColor.toInt(16)
        } catch (e: Exception) {
            redColor = 255
            greenColor = 255
            blueColor = 255
        }
        mPaint.color = Color.argb(255, redColor, greenColor, blueColor)
        invalidate()
    }

    fun setRippleRgbColor(alpha: Int, red: Int, green: Int, blue: Int) {
        redColor = red
        greenColor = green
        blueColor = blue
        // dispatchDraw replaces the paint color with its own alpha on every ripple frame, so only
        // the RGB channels from here last once rings are drawn.
        mPaint.color = Color.argb(alpha, this.redColor, this.greenColor, this.blueColor)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mRippleCircleCenterX = measuredWidth / 2f
        mRippleCircleCenterY = measuredHeight / 2f
        // Needs at least one child: the first child's half width is the smallest ring radius. For
        // a 100 px child and a 15 px mRippleWidth, radii run from 50 to 65.
        val v = getChildAt(0)
        val circleRadius = v.measuredWidth / 2f
        mRippleCircleMinRadius = circleRadius
        mRippleCircleMaxRadius = mRippleWidth + circleRadius
        mRippleCircleFirstRadius = circleRadius
        mRippleCircleSecondRadius = circleRadius
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (!mIsEnableRipple) {
            super.dispatchDraw(canvas)
            return
        }
        //绘制第二个
        var secondInterpolatorValue = run {
            // The second ring waits until the first passes 0.4. After that, or once the animator
            // has stopped, it takes one queued value per frame. An empty queue yields 0, which is
            // the smallest radius and is not drawn.
            if (mFirstInterpolatorValue > SECOND_DELAY || mIsSecondStart) {
                if (mSecondFrameList != null && mSecondFrameList!!.isEmpty()) 0f
                else {
                    mIsSecondStart = true
                    mSecondFrameList?.pollFirst() ?: 0f
                }
            } else {
                if (mValueAnimator?.isRunning == true) 0f else {
                    if (mSecondFrameList?.isEmpty() == true) 0f
                    else {
                        mIsSecondStart = true
                        mSecondFrameList?.pollFirst() ?: 0f
                    }
                }
            }
        }

        mRippleCircleFirstRadius = getRadius(mFirstInterpolatorValue)
        mRippleCircleSecondRadius = getRadius(secondInterpolatorValue)
        // The larger ring is drawn first so the smaller, more opaque ring paints over it. In this
        // branch the first radius is above the second, which is never below the minimum, so it
        // needs no minimum check.
        if (mRippleCircleFirstRadius > mRippleCircleSecondRadius) {
            if (stopRightNow) mPaint.color = Color.TRANSPARENT else mPaint.color =
                getCircleAlphaColor(mFirstInterpolatorValue)
            canvas.drawCircle(
                mRippleCircleCenterX,
                mRippleCircleCenterY,
                mRippleCircleFirstRadius,
                mPaint
            )

            if (stopRightNow) mPaint.color = Color.TRANSPARENT else mPaint.color =
                getCircleAlphaColor(secondInterpolatorValue)
            if (mRippleCircleSecondRadius > mRippleCircleMinRadius) {
                canvas.drawCircle(
                    mRippleCircleCenterX,
                    mRippleCircleCenterY,
                    mRippleCircleSecondRadius,
                    mPaint
                )
            }
        } else {
            if (stopRightNow) mPaint.color = Color.TRANSPARENT else mPaint.color =
                getCircleAlphaColor(secondInterpolatorValue)
            if (mRippleCircleSecondRadius > mRippleCircleMinRadius) {
                canvas.drawCircle(
                    mRippleCircleCenterX,
                    mRippleCircleCenterY,
                    mRippleCircleSecondRadius,
                    mPaint
                )
            }

            if (stopRightNow) mPaint.color = Color.TRANSPARENT else mPaint.color =
                getCircleAlphaColor(mFirstInterpolatorValue)
            if (mRippleCircleFirstRadius > mRippleCircleMinRadius) {
                canvas.drawCircle(
                    mRippleCircleCenterX,
                    mRippleCircleCenterY,
                    mRippleCircleFirstRadius,
                    mPaint
                )
            }
        }
        // After the animator stops, keep requesting frames until the second ring has drained the
        // queue. Only then run a start request deferred by startRippleAnimation. Otherwise request
        // one last frame after a nonzero value, so a frame at value 0 clears the ring.
        mValueAnimator?.let {
            if (!it.isRunning) {
                if (mSecondFrameList == null || mSecondFrameList?.isEmpty() == false) {
                    ViewCompat.postInvalidateOnAnimation(this)
                } else {
                    if (mHasNextAnimation) {
                        mHasNextAnimation = false
                        this.post(startRippleAnimationRunnable)
                    } else if (secondInterpolatorValue > 0) {
                        ViewCompat.postInvalidateOnAnimation(this)
                    }
                }
            }
        }

        // Children are drawn last, on top of the rings.
        super.dispatchDraw(canvas)
    }

    /**
     * 半径从内圆到外圆（最小到最大值）
     *
     * @param value 插入值 0-1
     * @return 半径值
     */
    private fun getRadius(value: Float): Float {
        // For example, with min 50 and max 65, a value of 0.4 gives 50 + 15 × 0.4 = 56.
        return mRippleCircleMinRadius + (mRippleCircleMaxRadius - mRippleCircleMinRadius) * value
    }

    /**
     * 获取当前半径的颜色
     *
     * @param value 插入值 0-1
     * @return color
     */
    private fun getCircleAlphaColor(value: Float): Int {
        // Value 0 gives alpha 178 (0.7 × 255), 0.5 gives 91, and 1 gives 5.
        val alpha =
            (MAX_RIPPLE_COLOR_ALPHA - (MAX_RIPPLE_COLOR_ALPHA - MIN_RIPPLE_COLOR_ALPHA) * value) * 255
        return Color.argb(alpha.toInt(), redColor, greenColor, blueColor)
    }

    fun stopRippleAnimation() {
        mValueAnimator?.let {
            if (!it.isRunning) {

            } else {
                // cancel also makes ValueAnimator call onAnimationEnd, which resets the first
                // value to 0. If values are still queued, a frame is requested so the second ring
                // finishes its trail, and any deferred start is dropped.
                mIsSecondStart = false
                it.repeatCount = 0
                it.cancel()
                if (mSecondFrameList != null && mSecondFrameList?.isEmpty() == true) {

                } else {
                    mHasNextAnimation = false
                    ViewCompat.postInvalidateOnAnimation(this)
                }
            }
        }
    }

    fun stopRippleAnimationNow() {
        stopRightNow = true
    }

    fun startRippleAnimation() {
        stopRightNow = false
        if (mValueAnimator == null) initValueAnimator()
        val animator = mValueAnimator!!
        if (animator.isRunning) {
            //正在运行
        } else {
            //没有运行检测并使用队列执行
            if (mSecondFrameList?.isEmpty() == true) {
                // Nothing is left to replay, so start a single pass at once.
                mIsSecondStart = false
                animator.cancel()
                animator.repeatCount = 0
                animator.start()
            } else {
                // The previous trail is still replaying; dispatchDraw posts
                // startRippleAnimationRunnable once the queue is empty.
                mHasNextAnimation = true
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
    }

    fun startRippleAnimationForever() {
        stopRightNow = false
        if (mValueAnimator == null) initValueAnimator()
        mIsSecondStart = false
        val animator = mValueAnimator!!
        animator.cancel()
        // Restarts at once even while running, without waiting for the queue to drain.
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()
    }

    private fun initValueAnimator() {
        mValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        mValueAnimator?.duration = 1000
        mValueAnimator?.interpolator = LinearInterpolator()
        mValueAnimator?.addUpdateListener { animation ->
            mFirstInterpolatorValue = animation.animatedValue as Float
            // Every update feeds the second ring's replay queue, one entry per animation frame.
            mSecondFrameList?.addLast(mFirstInterpolatorValue)
            ViewCompat.postInvalidateOnAnimation(this@RippleCircleFrameLayout)
        }
        mValueAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Also runs after cancel, so a stopped animator always leaves the first ring at
                // its smallest radius.
                mFirstInterpolatorValue = 0f
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    //监听活跃状态
    fun setUid(uid: String?) {
        // A null or unchanged uid is ignored; registration happens at once only while attached,
        // otherwise in onAttachedToWindow.
        if (uid == null || uid == mUid) {
            return
        }
        mUid = uid
        if (this.isAttachedToWindow) {
            registerEventAction()
        }
    }

    fun clearUid() {
        mUid = ""
        unregisterEventAction()
        // Drops the animator and the queue, so the next start call builds a new animator.
        clearValueAnimatorListener()
    }


    fun startAnim() {
        ThreadPool.runOnUiThread(startRippleAnimationRunnable)
    }

    /**
     * A single instance, used both by startAnim and by dispatchDraw when it runs a deferred start.
     */
    private val startRippleAnimationRunnable: Runnable = Runnable {
        startRippleAnimation()
    }

    private var mUid: String? = null


    /**
     * 注册事件
     */
    private fun registerEventAction() {
        if (TextUtils.isEmpty(mUid))
            return
    }


    private fun unregisterEventAction() {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventAction()
    }

    override fun onDetachedFromWindow() {
        //解注册
        super.onDetachedFromWindow()
        unregisterEventAction()
        clearValueAnimatorListener()
    }

    private fun clearValueAnimatorListener() {
        mValueAnimator?.let {
            // Cancel runs while the listeners are still attached, so onAnimationEnd still resets
            // the first value before they are removed.
            it.cancel()
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            mValueAnimator = null
            mSecondFrameList?.clear()
        }

    }
}
