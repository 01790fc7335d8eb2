/*
 * Animates one bitmap along a two-leg path: it flies from a start point to the screen centre while
 * growing from 0.3 to full scale, holds there, then flies on to an end point while shrinking back
 * to 0.3. startAnim starts the accelerating first animator. When it ends, its listener posts the
 * start of the decelerating second animator to ThreadPool after delayTime. The second animator's
 * end clears runAnim and fires endCallback. Both update listeners rebuild the shared matrix and
 * invalidate the host view, whose draw pass must call draw for the bitmap to appear.
 */
package com.biz.roomlogic.module.view.gift

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.biz.utils.BitmapUtils
import com.biz.utils.UIUtils
import com.biz.utils.module_thread.task.ThreadPool

class GiftPathDrawable(private var bitmap:Bitmap?) : Drawable() {
    /**
     * Key for posting and cancelling the second-half start on ThreadPool; it is the same string
     * for every instance.
     */
    private val tag = "GiftPathDrawable"

    private var view: View? = null
    private val firstHalfAnim = ValueAnimator()
    private val secondHalfAnim = ValueAnimator()
    private val paint = Paint()

    private val startPoint = Point()
    private val endPoint = Point()
    /**
     * Top-left position of the unscaled bitmap for the current frame; both update listeners write
     * it before translating the matrix.
     */
    private val currentPoint = Point()
    private val centerPoint = Point()

    private var matrix = Matrix()

    /**
     * Scale at both ends of the path; the bitmap is at full size (1) only at the centre.
     */
    private var startScale = .3f
    /**
     * True from the first half's start until the second half's end, so nothing is drawn during the
     * startDelay. Between the halves it stays true, and the last matrix keeps the bitmap at the
     * centre.
     */
    private var runAnim = false
    /**
     * Pause passed to ThreadPool.postDelayed between the end of the first half and the start of
     * the second; the second animator's own startDelay is added on top.
     */
    var delayTime = 0L
    var endCallback:EndCallback? = null

    init {
        // Bounds cover the whole screen because positions are absolute screen coordinates baked
        // into the matrix rather than taken from the bounds.
        setBounds(0,0, UIUtils.getScreenWidth(), UIUtils.getScreenHeight())
        firstHalfAnim.setFloatValues(0f,1f)
        firstHalfAnim.interpolator = AccelerateInterpolator()
        firstHalfAnim.duration = 1000
        secondHalfAnim.setFloatValues(0f,1f)
        secondHalfAnim.interpolator = DecelerateInterpolator()
        secondHalfAnim.duration = 1000

        // Top-left corner that puts the bitmap's centre at the screen centre, e.g. a 150x150
        // bitmap on a 1080x1920 screen gives (465, 885); start and end points are likewise
        // top-left corners, not centres.
        centerPoint.set(UIUtils.getScreenWidth() / 2 - (bitmap?.width ?: 0) / 2, UIUtils.getScreenHeight() / 2 - (bitmap?.height ?: 0) / 2)
    }

    fun setStartPoint(x:Int,y:Int){
        startPoint.set(x, y)
    }

    fun setEndPoint(x:Int,y:Int){
        endPoint.set(x, y)
    }

    override fun getIntrinsicWidth(): Int = UIUtils.getScreenWidth()

    override fun getIntrinsicHeight(): Int = UIUtils.getScreenHeight()

    /**
     * The same delay becomes the startDelay of both animators, so the second half waits delayTime
     * plus delay after the first ends. The second animator is only configured here, and
     * firstHalfListener starts it. Calling stopAnim first strips the listeners of a previous run
     * so they are not added twice.
     */
    fun startAnim(view: View, delay:Long){
        stopAnim()
        this.view = view
        firstHalfAnim.addUpdateListener(firstHalfUpdateListener)
        firstHalfAnim.addListener(firstHalfListener)
        firstHalfAnim.startDelay = delay
        firstHalfAnim.start()

        secondHalfAnim.addUpdateListener(secondHalfUpdateListener)
        secondHalfAnim.addListener(secondHalfListener)
        secondHalfAnim.startDelay = delay
    }

    /**
     * Cancelling the posted runnables keeps a pending second-half start from firing after a stop.
     * It comes after the cancels, since cancelling the first half ends it and so posts one.
     */
    fun stopAnim(){
        view = null
        runAnim = false

        firstHalfAnim.cancel()
        firstHalfAnim.removeAllUpdateListeners()
        firstHalfAnim.removeAllListeners()

        secondHalfAnim.cancel()
        secondHalfAnim.removeAllUpdateListeners()
        secondHalfAnim.removeAllListeners()
        ThreadPool.cancelAllRunnables(tag)
    }

    /**
     * Positioning comes from the matrix alone, and an unusable bitmap is skipped.
     */
    override fun draw(canvas: Canvas) {
        if(!runAnim) return
        if(BitmapUtils.canUse(bitmap)) {
            bitmap?.apply { canvas.drawBitmap(this, matrix, paint) }
        }
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    private val firstHalfUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        val value = animation.animatedValue as Float
        // 1 - value runs from 1 to 0, so the point moves from startPoint to centerPoint; e.g.
        // start (0, 0), centre (465, 885) and value 0.5 give (232, 442).
        currentPoint.x = (centerPoint.x + (startPoint.x - centerPoint.x) * (1 - value)).toInt()
        currentPoint.y = (centerPoint.y + (startPoint.y - centerPoint.y) * (1 - value)).toInt()
        // Scale grows from 0.3 to 1 around the bitmap's centre (0.65 at value 0.5); postTranslate
        // then shifts the scaled image so its unscaled top-left lands on currentPoint.
        matrix.setScale(startScale + (1 - startScale) * value,startScale + (1 - startScale) * value, (bitmap?.width?:0) / 2f, (bitmap?.height?:0) / 2f)
        matrix.postTranslate(currentPoint.x.toFloat(),currentPoint.y.toFloat())
        view?.invalidate()
    }

    private val secondHalfUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        val value = animation.animatedValue as Float
        // Mirror of the first half: as value rises, the position goes from the centre to endPoint
        // and the scale shrinks from 1 back to 0.3.
        currentPoint.x = (centerPoint.x + (endPoint.x - centerPoint.x) * value).toInt()
        currentPoint.y = (centerPoint.y + (endPoint.y - centerPoint.y) * value).toInt()
        matrix.setScale(startScale + (1 - startScale) * (1 - value),startScale + (1 - startScale) * (1 - value), (bitmap?.width?:0) / 2f, (bitmap?.height?:0) / 2f)
        matrix.postTranslate(currentPoint.x.toFloat(),currentPoint.y.toFloat())
        view?.invalidate()
    }

    private val firstHalfListener = object: Animator.AnimatorListener{
        override fun onAnimationStart(animation: Animator) {
            runAnim = true
        }

        override fun onAnimationEnd(animation: Animator) {
            // The hold at the centre lasts delayTime plus the second animator's startDelay,
            // because the start goes through ThreadPool rather than being chained directly.
            ThreadPool.postDelayed(tag, { secondHalfAnim.start() },delayTime)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    private val secondHalfListener = object:Animator.AnimatorListener{
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // runAnim is cleared before the owner is told, so the bitmap is hidden even if the
            // callback keeps this drawable around.
            runAnim = false
            endCallback?.end(this@GiftPathDrawable)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    interface EndCallback{
        fun end(drawable:GiftPathDrawable)
    }
}
