/*
 * A slide-in gift panel where the user picks a receiver, a gift and a count, and the choice is
 * passed to onGiftSendClick. Child views are looked up by getters that call findViewById on each
 * access, so init runs from onFinishInflate, once the children exist. showGiftPanel(data) loads
 * receivers, gifts and balance, resets the count and animates the panel in. dismiss animates it
 * out and closes the count dropdown. isGiftPanelAnimating is set while either animation runs, and
 * both entry paths check it.
 */
package com.biz.roomlogic.module.view.gift

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.biz.accountapi.LoginRouter
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.roomlogic.module.view.gift.bean.Gift
import com.biz.roomlogic.module.view.gift.bean.GiftPanelData
import com.biz.roomlogic.module.view.gift.bean.User
import com.biz.skinlib.SkinKit
import com.biz.utils.ClickValidUtil
import com.biz.utils.toast.ToastUtils
import com.biz.widget.AnimationListenerAdapter
import com.biz.widget.LinearLayoutManagerWrapper
import com.biz.widget.ViewPagerIndicator

class GiftPanelView : ConstraintLayout {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Wiring happens here and not in the constructors because every view getter needs inflated
     * children.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        init()
    }

    var onGiftSendClick: ((receiver: User, op: Gift, num: Int) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    private val receiverAdapter = GiftReceiverAdapter(context)
    private val giftModeAdapter = GiftModeAdapter(context)
    private val giftPageAdapter = GiftPageAdapter(context)

    /**
     * Nothing is cached: each read of these properties repeats the findViewById lookup.
     */
    private val pager_gift: ViewPager2
        get() = findViewById(R.id.pager_gift)
    private val gift_count: TextView
        get() = findViewById(R.id.gift_count)
    private val txt_send: TextView
        get() = findViewById(R.id.txt_send)
    private val rv_receiver: RecyclerView
        get() = findViewById(R.id.rv_receiver)
    private val view_indicator: ViewPagerIndicator
        get() = findViewById(R.id.view_indicator)
    private val giftModeList: RecyclerView
        get() = findViewById(R.id.giftModeList)
    private val listIntercept: View
        get() = findViewById(R.id.listIntercept)
    private val txt_balance_gift: AppCompatTextView
        get() = findViewById(R.id.txt_balance_gift)
    private val bgView: View
        get() = findViewById(R.id.bgView)

    /**
     * When SkinKit reports isAr, the root and pager switch to RTL and use the mirrored
     * backgrounds. Otherwise LTR and the plain backgrounds are used.
     */
    private fun init() {

        if (SkinKit.getInstance().isAr) {
            layoutDirection = LAYOUT_DIRECTION_RTL
            pager_gift.layoutDirection = LAYOUT_DIRECTION_RTL
            gift_count.setBackgroundResource(R.drawable.room_bg_gift_send_count_ar)
            txt_send.setBackgroundResource(R.drawable.room_bg_gift_send_button_ar)
        } else {
            layoutDirection = LAYOUT_DIRECTION_LTR
            pager_gift.layoutDirection = LAYOUT_DIRECTION_LTR
            gift_count.setBackgroundResource(R.drawable.room_bg_gift_send_count)
            txt_send.setBackgroundResource(R.drawable.room_bg_gift_send_button)
        }
        rv_receiver.adapter = receiverAdapter
        rv_receiver.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        pager_gift.adapter = giftPageAdapter
        view_indicator.bind(pager_gift)

        // The count label also holds state: the send handler parses it with toInt, so it must only
        // ever hold digits.
        gift_count.text = "1"
        txt_send.setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            // The dropdown closes before the checks, so a tap with no gift selected still closes
            // it.
            giftModeList.visibility = View.GONE
            listIntercept.visibility = View.GONE
            val gift = giftPageAdapter.selectGift ?: return@setOnClickListener

            val receiver = receiverAdapter.getSelectItem()
            if (null == receiver) {

                ToastUtils.show(LanguageController.getInstance()
                        .getString(R.string.gift_send_unknow_text))
                return@setOnClickListener
            }
            // For example, after "77" is picked in the dropdown, clickCallback has written "77" to
            // the label, so the callback receives 77.
            onGiftSendClick?.invoke(receiver, gift, gift_count.text.toString().toInt())

        }
        // Choosing another gift resets the count to 1.
        giftPageAdapter.onGiftClick = { op, position ->
            gift_count.text = "1"
        }
        // The dropdown and the intercept layer are always shown or hidden together in this file.
        gift_count.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@setOnClickListener
            }
            if (giftModeList.visibility == View.VISIBLE) {
                giftModeList.visibility = View.GONE
                listIntercept.visibility = View.GONE
            } else {
                giftModeList.visibility = View.VISIBLE
                listIntercept.visibility = View.VISIBLE
            }
        }
        // The intercept layer catches taps outside the dropdown and closes it.
        listIntercept.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@setOnClickListener
            }
            giftModeList.visibility = View.GONE
            listIntercept.visibility = View.GONE
        }
        giftModeAdapter.clickCallback = { num ->
            gift_count.text = num
            giftModeList.visibility = View.GONE
            listIntercept.visibility = View.GONE
        }
        giftModeList.itemAnimator = null
        giftModeList.layoutManager = LinearLayoutManagerWrapper(context)
        giftModeList.adapter = giftModeAdapter
        // The count options are listed largest first. Each one is written verbatim into gift_count
        // when picked.
        val list = ArrayList<String>()
        list.add("777")
        list.add("555")
        list.add("77")
        list.add("17")
        list.add("7")
        list.add("1")
        giftModeAdapter.refreshList(list)
        txt_balance_gift.setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            // Opens the store through LoginRouter with "type" set to "0", then closes the
            // dropdown.
            val bundle = Bundle().apply {
                putString("type", "0")
            }
            LoginRouter.gotoStore(bundle)
            giftModeList.visibility = View.GONE
            listIntercept.visibility = View.GONE
        }
        // Swallows clicks on the panel body so they don't reach the dismiss listener below
        bgView.setOnClickListener {  }
        // A tap on the root outside bgView dismisses the panel.
        setOnClickListener {
            dismiss()
        }
    }


    /**
     * Mirrors the receiver adapter's current selection. It is null when nothing is selected.
     */
    val receiver: User?
        get() = receiverAdapter.getSelectItem()

    fun showGiftPanel(data: GiftPanelData) {

        // Calls made during an enter or exit animation are dropped whole, so no data is loaded.
        if (isGiftPanelAnimating) {
            return
        }
        // If the panel is visible, dismiss starts the exit animation but leaves visibility at
        // VISIBLE until it ends. The showGiftPanel() call at the end then returns early, so the
        // new data loads while the panel slides out. If the panel is hidden, it slides in.
        dismiss()
        gift_count.text = "1"
        receiverAdapter.refreshList(data.userList)
        giftPageAdapter.refreshList(data.giftList)
        // Jumps without smooth scrolling to the page the adapter reports as last.
        val position: Int = giftPageAdapter.getLastPage()
        pager_gift.setCurrentItem(position, false)
        view_indicator.refresh(data.giftList.size)
        txt_balance_gift.setText(data.balance.balance.toString())
        showGiftPanel()
    }

    /**
     * Does nothing when the panel is already visible. The flag is raised before the enter
     * animation starts and cleared by its end callback.
     */
    fun showGiftPanel() {
        if (visibility == View.VISIBLE) {
            return
        }
        visibility = View.VISIBLE
        setVisibility(View.VISIBLE)
        isGiftPanelAnimating = true
        // Stops any running animation so its end listener does not fire during the new one.
        clearAnimation()
        startAnimation(createEnterAnim {
            isGiftPanelAnimating = false
        })
    }

    /**
     * The dropdown is always closed and onDismiss is always invoked, even when the panel is hidden
     * or mid-animation. Only the exit animation is gated.
     */
    fun dismiss() {
        giftModeList.visibility = View.GONE
        listIntercept.visibility = View.GONE
        if (visibility == VISIBLE && !isGiftPanelAnimating) {
            isGiftPanelAnimating = true
            clearAnimation()
            startAnimation(createExitAnim {
                isGiftPanelAnimating = false
                // The panel goes GONE only when the exit animation ends, so it stays VISIBLE and
                // clickable while sliding out.
                setVisibility(View.GONE)
            })
        }
        if (null != onDismiss) {
            onDismiss!!.invoke()
        }
    }

    fun updateBalance(balance: String) {
        txt_balance_gift.text = balance
    }

    private fun createEnterAnim(onEndCall: () -> Unit): Animation {
        val enterAnim = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_top)
        return applyEndListener(enterAnim, onEndCall)
    }

    private fun createExitAnim(onEndCall: () -> Unit): Animation {
        val outAnim = AnimationUtils.loadAnimation(context, R.anim.anim_top_bottom)
        return applyEndListener(outAnim, onEndCall)
    }

    /**
     * Both animations share this helper. The end callback is what clears isGiftPanelAnimating.
     */
    private fun applyEndListener(anim: Animation, onEndCall: () -> Unit): Animation {
        anim.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                // Callback when animation finished here...
                onEndCall.invoke()
            }
        })
        return anim
    }

    /**
     * Set true when an enter or exit animation starts, and false only in that animation's end
     * callback.
     */
    private var isGiftPanelAnimating = false
}
