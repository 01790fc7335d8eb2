/*
 * Plays a queue of floating gift banners, one at a time. receiveGift accepts only beans with
 * sendType 3 and appends them to a list. startAnim fills the banner views from the head bean,
 * slides the banner in, holds it for ten seconds and slides it out. When one run ends, the
 * finished bean is removed and the next queued bean starts, with isAnimating keeping runs from
 * overlapping.
 */
package com.biz.roomlogic.module.cell

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.biz.accountapi.LoginRouter
import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.bean.ReceiveFloatingBean
import com.biz.roomlogic.module.event.ShowFloatGiftEvent
import com.biz.roomlogic.module.view.FloatGiftView
import com.biz.utils.UIUtils

class FloatGiftCell : RoomCell<FloatGiftView>(), LifecycleObserver {
    /**
     * Set true on resume and false on pause by the lifecycle callbacks below.
     */
    private var isForeground: Boolean = false
    /**
     * Queue of pending banners; index 0 is the one on screen, and it leaves the queue only when
     * its animation ends.
     */
    private var receiveGiftBeans = ArrayList<ReceiveFloatingBean?>()
    /**
     * True while a banner runs, so new beans wait in the queue instead of starting a second
     * animation.
     */
    private var isAnimating = false

    init {
        addLifecycleObserver()
    }


    override fun getLayoutId(): Int {
        return R.layout.room_layout_room_float_gift
    }

    /**
     * Full width and content height, pinned to the parent's top with a margin of getPixels(150f).
     */
    override fun generateLayoutParams(roomModel: Int): ViewGroup.LayoutParams  {
        val layoutParams =  ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topToTop = ConstraintSet.PARENT_ID
        layoutParams.topMargin = UIUtils.getPixels(150f)
        return layoutParams
    }

    override fun handleEvent(event: Any) {
        if(event is ShowFloatGiftEvent){
            receiveGift(event.bean)
        }

    }

    /**
     * A null bean or any sendType other than 3 is dropped. Example: three accepted beans arriving
     * together give one running banner and two waiting in the queue.
     */
    private fun receiveGift(bean:ReceiveFloatingBean?){
        if(bean == null)return
            //将数据添加到队列
            if (bean.sendType != 3)return
            receiveGiftBeans.add(bean)
            if (!isAnimating) {
                startAnim(bean)
            }
    }

    /**
     * If mView is null this returns before isAnimating is set, and the bean stays queued without
     * starting.
     */
    internal fun startAnim(receiveGiftBean: ReceiveFloatingBean) {
        val mView = mView?:return
        Log.d("FloatingView", "startAnim: ")
        mView.visibility = View.VISIBLE
        isAnimating = true
        // The first child of the cell view is the layout that slides and takes clicks.
        val floatLayout = mView.getChildAt(0)
        val floatBg = mView.findViewById<View>(R.id.gift_bg_view)
        val userTv = mView.findViewById<TextView>(R.id.user_tv)
        val receiverTv = mView.findViewById<TextView>(R.id.receiver_tv)
        val centerTv = mView.findViewById<TextView>(R.id.center_tv)
        val images_layout = mView.findViewById<ImageView>(R.id.right_iv)
        val headIv = mView.findViewById<ImageView>(R.id.gift_head_iv)
        val giftIv = mView.findViewById<ImageView>(R.id.gift_iv)
        images_layout.visibility = View.INVISIBLE
        ImageLoaderUtil.loadRoundImage(receiveGiftBean.t_handImg, 0, headIv, UIUtils.getPixels(60f),true,R.drawable.room_default_head_img)
        userTv.text = receiveGiftBean.t_nickName
        // Opens the profile of the first participant whose sex differs from the viewer's, checking
        // the left side first. Example: the viewer is "M" (1), t_left_sex is 0 and t_left_id is
        // 42, so actor_id 42 is opened. If neither side qualifies, the id is 0 and the tap does
        // nothing.
        floatLayout.setOnClickListener { view ->
            var actorId = 0
            actorId = if (receiveGiftBean.t_left_id != 0 && receiveGiftBean.t_left_sex != getSex()) {
                receiveGiftBean.t_left_role
                receiveGiftBean.t_left_id
            } else if (receiveGiftBean.t_right_id != 0 && receiveGiftBean.t_right_sex != getSex()) {
                receiveGiftBean.t_right_role
                receiveGiftBean.t_right_id
            } else {
                0
            }
            if (actorId != 0) {
                val bundle = Bundle()
                bundle.putInt("actor_id",actorId)
                LoginRouter.gotoOtherProfile(bundle)
            }
        }
        floatBg.setBackgroundResource(R.drawable.room_floating_gift_bg)
        centerTv.setText(R.string.gift_send)
        centerTv.setTextColor(mView.context.resources.getColor(R.color.yellow_f9fb44))
        receiverTv.text = receiveGiftBean.t_cover_nickName
        giftIv.setVisibility(View.VISIBLE)
        ImageLoaderUtil.loadRoundImage(receiveGiftBean.t_gift_still_url, 0, giftIv, UIUtils.getPixels(100f),false,R.drawable.room_default_head_img)
        // Three sequential translationX steps: from the screen width to 0 in 500 ms, held at 0 for
        // 10000 ms, then to minus the width in 500 ms, so one banner takes 11 seconds. On a
        // 1080-wide screen it starts at 1080, just off the right edge.
        var floatViewWidth =  UIUtils.getScreenWidth()
        var animator = ObjectAnimator.ofFloat(
            floatLayout, "translationX",
            floatViewWidth.toFloat(), 0f
        )
        animator.duration = 500
        var animator2 = ObjectAnimator.ofFloat(
            floatLayout, "translationX",
            0f, 0f
        )
        animator2.duration = 10000
        var animator4 = ObjectAnimator.ofFloat(
            floatLayout, "translationX",
            0f, -floatViewWidth.toFloat()
        )
        animator4.duration = 500
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(animator, animator2, animator4)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // The bean is removed before the size check so the finished banner is not replayed;
            // the new head then starts in turn.
            override fun onAnimationEnd(animation: Animator) {
                mView.visibility = View.GONE
                receiveGiftBeans.remove(receiveGiftBean)
                isAnimating = false
                if (receiveGiftBeans.size > 0) {
                    startAnim(receiveGiftBeans[0]!!)
                }
            }

            // Animator.cancel() also delivers onAnimationEnd, which does the dequeue.
            override fun onAnimationCancel(animation: Animator) {
                isAnimating = false
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.start()
    }

    /**
     * Maps the logged-in sex to the codes in the bean: "M" gives 1 and anything else, null
     * included, gives 0.
     */
    private fun getSex(): Int {
        return if (TextUtils.equals(LoginRouter.getSex(), "M") ) 1 else 0
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        isForeground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        isForeground = false
    }

    private fun addLifecycleObserver() {
    }

}
