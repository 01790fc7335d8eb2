/*
 * Shows an entrance banner, one user at a time, for users who enter the voice room with a mount
 * effect. Room events add users to a FIFO deque. start() takes the next user only when no
 * animation is running, binds that user to the view and plays a single ValueAnimator that is built
 * once and then reused. When the animation ends, the listener hides the view, clears the running
 * flag and calls start() again, so the queue drains in order. onDetach cancels the animator, drops
 * it and releases the view reference.
 */
package com.biz.roomlogic.module.cell

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomUserEntity
import com.biz.roomlogic.module.event.RefreshRoomEvent
import com.biz.roomlogic.module.event.UserEnterRoomEvent
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.VoiceEnterRoomView
import com.biz.skinlib.SkinKit
import com.biz.utils.UIUtils
import com.biz.utils.module_log.LogUtils

import java.util.ArrayDeque

class VoiceEnterRoomCell : RoomCell<VoiceEnterRoomView>() {

    private var enterRoomView: VoiceEnterRoomView? = null
    private var enterAnim: ValueAnimator? = null
    /**
     * Pending users in arrival order; the same user can be queued more than once.
     */
    private val queue = ArrayDeque<RoomUserEntity>()
    /**
     * Set in onAnimationStart and cleared in onAnimationEnd; start() checks it so that only one
     * banner plays at a time.
     */
    private var isAnimRunning = false

    override fun getLayoutId(): Int {
        return R.layout.room_layout_voice_enter_room
    }

    override fun onDetach() {
        super.onDetach()
        if (null != enterAnim) {
            enterAnim?.cancel()
            enterAnim?.removeAllUpdateListeners()
            enterAnim?.removeAllListeners()
            enterAnim = null
        }
        isAnimRunning = false
        enterRoomView = null
    }

    // Only users with a mount effect are queued for the entrance animation
    private fun addUser(user: RoomUserEntity?) {
        user?.mountEffect?.resourceUrl ?: return
        user ?: return
        queue.addLast(user)
        start()
    }

    private fun start() {
        if (isAnimRunning) {
            return
        }
        // If the queue is empty, nothing is built or started.
        val entity = queue.pollFirst() ?: return
        // Builds the animator only on first use; later users reuse the same instance and its
        // listeners.
        createAnim()
        getView()?.refreshData(entity)
        enterAnim?.start()
    }

    private fun createAnim() {
        if (null == enterAnim) {
            enterAnim = ValueAnimator()
            enterAnim?.interpolator = DecelerateInterpolator()
            enterAnim?.duration = 3000
            // The four keyframes are spread evenly over the 3000 ms. After deceleration, the value
            // reaches 0.9 at one third, 1 at two thirds and 2 at the end. With a 1080 px screen,
            // the view moves 972 px, then 1080 px, and ends 2160 px from its laid-out position.
            enterAnim?.setFloatValues(0f, 0.9f, 1f, 2f)
            enterAnim?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // Chains to the next queued user. The view stays hidden between users until
                // onAnimationStart shows it again.
                override fun onAnimationEnd(animation: Animator) {
                    getView()?.visibility = View.GONE
                    isAnimRunning = false
                    start()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    getView()?.visibility = View.VISIBLE
                    isAnimRunning = true
                }
            })

            enterAnim?.addUpdateListener { animation ->
                val f = animation.animatedValue as Float
                // When SkinKit reports isAr, the sign is positive and the view slides right;
                // otherwise it slides left by the same distance.
                if (SkinKit.getInstance().isAr) {
                    getView()?.translationX = UIUtils.getScreenWidth() * f
                } else {
                    getView()?.translationX = -UIUtils.getScreenWidth() * f
                }
                LogUtils.i("VoiceEnterRoomController", "translationX=" + getView()?.translationX)
            }
        }
    }

    override fun handleEvent(event: Any) {
        if (event is UserEnterRoomEvent) {
            addUser(event.entity)
        } else if (event is RefreshRoomEvent) {
            // Queues the user held in the current room info, so a refresh replays that user's
            // entrance if they have a mount effect.
            val roomInfo = RoomInfoHelper.instance.getRoomInfo()
            addUser(roomInfo?.userInfo)
        }
    }

    /**
     * roomModel is ignored. The banner is wrap-sized and placed just below the view with id
     * anchor_list.
     */
    override fun generateLayoutParams(roomModel: Int): ViewGroup.LayoutParams {
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        params.topToBottom = R.id.anchor_list
        params.startToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        return params
    }
}
