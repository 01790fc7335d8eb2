/*
 * Queues users entering a room and tracks whether an SVGA effect or a sliding text animation is
 * running. A new user triggers start only when neither is busy; otherwise it waits until a
 * finished effect or an ended animation calls start again, while pause and cancel just stop
 * without advancing. Views are looked up lazily through view-stub proxies, and the animator and
 * effect listener are created once and reused. A process-wide map limits effects to one per room
 * and user every 30 seconds.
 */
package com.biz.roomlogic

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleObserver

import com.biz.roomlogic.entity.RoomUserEntity
import com.biz.skinlib.SkinKit
import com.biz.utils.UIUtils
import com.biz.utils.module_log.LogUtils
import com.biz.widget.EnterRoomEffectView
import com.biz.widget.SimpleViewStubProxy
import com.biz.widget.svga.SVGAAnimListenerAdapter

import java.util.ArrayDeque
import java.util.LinkedHashMap
import java.util.Queue

/**
 * 进房动画管理
 */
class EnterRoomManager(
    private val activity: ComponentActivity,
    @param:IdRes private val effectViewId: Int,
    @param:IdRes private val animViewId: Int
) : LifecycleObserver {
    private val tag = "EnterRoomManager"
    /**
     * FIFO of users waiting to be shown; ArrayDeque rejects null elements.
     */
    private val queue: Queue<RoomUserEntity> = ArrayDeque()
    private var effectView: SimpleViewStubProxy<EnterRoomEffectView>? = null
    private var animView: SimpleViewStubProxy<TextView>? = null
    private var effectListener: SVGAAnimListenerAdapter? = null
    private var anim: ValueAnimator? = null
    /**
     * These two flags are the only gate show() checks before calling start.
     */
    private var isEffectRunning = false
    private var isAnimRunning = false

    /**
     * 展示动画
     *
     */
    fun show(user: RoomUserEntity) {
        LogUtils.d(tag, "show")
        queue.offer(user)
        if (!isEffectRunning && !isAnimRunning) {
            start()
        }
    }

    /**
     * 取出队列中的下一个用户
     */
    private fun start() {
        // Removes the head of the queue; on an empty queue poll returns null and nothing happens.
        queue.poll()
    }

    /**
     * 展示特效
     */
    private fun showEffectView(
        user: RoomUserEntity,
        onError: ((String) -> Unit)? = null
    ) {
        // Marked busy before the view is prepared, so a show() call in between only enqueues.
        isEffectRunning = true
        if (effectView == null) {
            effectView = SimpleViewStubProxy(activity.findViewById(effectViewId))
        }
        if (effectListener == null) {
            effectListener = object : SVGAAnimListenerAdapter() {
                fun onStart() {}
                
                override fun loadResError(errorMessage: String) {
                    LogUtils.w(tag, errorMessage)
                }
                
                // Clears the busy flag, hides the view, drops inserted data, then calls start so
                // the queue moves on.
                override fun onFinished() {
                    isEffectRunning = false
                    effectView?.visibility = View.GONE
                    effectView?.stubView?.clearInsertData()
                    start()
                }
                
                // Unlike onFinished, pausing does not call start, so the queue stays where it is.
                override fun onPause() {
                    isEffectRunning = false
                    effectView?.visibility = View.GONE
                }
            }
        }
        effectView?.visibility = View.VISIBLE
    }

    /**
     * 展示普通进房动画
     */
    private fun showAnimView(user: RoomUserEntity) {
        isAnimRunning = true
        if (animView == null) {
            animView = SimpleViewStubProxy(activity.findViewById(animViewId))
            // The background is chosen only when the proxy is first created, so a later skin
            // change does not update it.
            if (SkinKit.getInstance().isAr) {
                animView?.stubView?.setBackgroundResource(R.drawable.bg_chat_room_user_join_ar)
            } else {
                animView?.stubView?.setBackgroundResource(R.drawable.bg_chat_room_user_join)
            }
        }

        // Kept hidden until onAnimationStart fires after the 500 ms start delay.
        animView?.visibility = View.GONE
        if (anim == null) {
            anim = createEnterAnim(animView?.stubView)
        }
        anim?.start()
    }

    /**
     * 清除动画
     */
    fun destroy() {
        // Listeners are removed before cancel, so onAnimationCancel does not run here and
        // isAnimRunning keeps its value.
        queue.clear()
        effectView?.let {
            it.stubView?.stopAnimCompletely()
        }
        animView?.let {
            it.stubView?.clearAnimation()
        }
        anim?.let {//释放资源
            it.removeAllListeners()
            it.removeAllUpdateListeners()
            it.cancel()
        }
        effectListener = null
    }

    /**
     * 清除动画
     */
    fun onNewIntent() {
        // Unlike destroy, listeners stay attached, so cancel runs onAnimationCancel, which resets
        // isAnimRunning and hides the view; the animator stays reusable.
        queue.clear()
        effectView?.let {
            it.stubView?.stopAnimCompletely()
        }
        animView?.let { it.stubView?.clearAnimation()
        }
        anim?.cancel()//停止动画
    }

    private fun createEnterAnim(view: View?): ValueAnimator? {
        if (view == null) {
            return null
        }
        val anim = ValueAnimator()
        anim.interpolator = LinearInterpolator()
        // 2500 ms over 0..2.5 makes the animated value equal the seconds of running time.
        anim.duration = 2500
        anim.setFloatValues(0f, 2.5f)
        anim.startDelay = 500
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                animView?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                isAnimRunning = false
                animView?.visibility = View.GONE
                start()
            }

            override fun onAnimationCancel(animation: Animator) {
                isAnimRunning = false
                animView?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        anim.addUpdateListener { animation: ValueAnimator ->
            // value在0到0.5之间时从屏幕外滑入，之后停在原位
            val value = animation.animatedValue as Float
            val v: Float
            if (value <= .5f) {
                if (SkinKit.getInstance().isAr) {
                    v = -UIUtils.getScreenWidth() * (1 - value * 2)
                } else {

                    v = UIUtils.getScreenWidth() * (1 - value * 2)
                }

            } else {
                v = 0f
            }
            view.translationX = v
        }
        return anim
    }

    private fun canShowEffectView(uid: String, roomId: String?): Boolean {
        // Kotlin concatenation turns a null roomId into the text "null" in the key.
        val key = roomId + uid
        val lastTime = showEffectMap[key] ?: 0L
        val now = System.currentTimeMillis()
        // A missing entry counts as time 0, so the first request passes. If the last success was
        // at t, a call at t+20 s fails and one at t+31 s passes; only successes update the stored
        // time.
        val result = now - lastTime > 30 * 1000
        LogUtils.d(tag, "uid: $uid, roomId: $roomId, result: $result")
        if (result) {
            showEffectMap[key] = now
        }
        return result
    }

    companion object {
        /**
         * Shared by all instances and left untouched by destroy() and onNewIntent(), so the 30 s
         * window holds across re-entering a room within the process.
         */
        val showEffectMap: MutableMap<String, Long> =
            LinkedHashMap()
    }
}
