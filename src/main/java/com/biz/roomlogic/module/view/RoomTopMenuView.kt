/*
 * Slides a top menu panel in and out and fills its horizontal list with entries chosen by the
 * viewer's room role. One ValueAnimator runs from 0 to animValue for both directions. enterAnim
 * and exitAnim tell the shared update and end listeners which direction is playing, and while
 * either flag is set, show() and hide() do nothing. The listeners are added in onAttachedToWindow
 * and removed in onDestroy, which detach calls after ending any running slide. Each show()
 * rebuilds the entries, so role and red-dot state are read again every time the panel opens.
 */
package com.biz.roomlogic.module.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.roomlogic.adapter.RoomTopMenuAdapter
import com.biz.roomlogic.entity.RoomMenuEntity
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.skinlib.SkinKit
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.utils.kv.KVDelegate
import com.biz.widget.LinearLayoutManagerWrapper

class RoomTopMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var animView: View? = null
    private var menuList: RecyclerView? = null
    private var adapter: RoomTopMenuAdapter? = null
    private var intercept: View? = null

    private val menuData = mutableListOf<RoomMenuEntity>()
    /**
     * Set by show() or hide() and cleared only in onAnimationEnd. It is public, so outside code
     * can read whether a slide is playing.
     */
    var enterAnim = false
    var exitAnim = false
    private var menuAnim = ValueAnimator()
    /**
     * Slide distance in pixels and the animator's end value, so enter moves translationY from
     * -animValue to 0 and exit moves it from 0 to -animValue.
     */
    private var animValue = UIUtils.getPixels(164f)

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    private fun initView() {
        // RTL when SkinKit reports isAr, so the horizontal list lays out from the right.
        layoutDirection =
            if (SkinKit.getInstance().isAr) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        animView = findViewById(R.id.menu_top_layout)
        menuList = findViewById(R.id.menu_list)
        intercept = findViewById(R.id.intercept)

        val context = context

        adapter = RoomTopMenuAdapter(context)

        val layoutManagerWrapper = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)

        menuList?.apply {
            layoutManager = layoutManagerWrapper
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            // With no item animator, refreshList on each show() redraws entries without change
            // animations.
            itemAnimator = null
            adapter = this@RoomTopMenuView.adapter
        }
        initEvent()
    }

    private fun initEvent() {
        intercept?.setOnClickListener {
            // Taps rejected by ClickValidUtil.clickValidShort() are ignored, and hide() is only
            // asked for while the panel is visible.
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            if (visibility == View.VISIBLE) {
                hide()
            }
        }
        menuAnim.apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 300
            // The range is fixed here from animValue as computed at construction. Both directions
            // reuse it, and the update listener maps it differently for each.
            setIntValues(0, animValue)
        }
        visibility = View.GONE
    }

    fun show() {
        // Ignored while either slide is playing, so a show during hide, or a second show, is
        // dropped rather than reversing the animation.
        if (exitAnim || enterAnim) return
        visibility = View.VISIBLE
        animView?.visibility = View.VISIBLE
        enterAnim = true
        initSettingData()
        menuAnim.start()
    }

    fun hide() {
        // Same guard as show(). hide() does not check visibility itself, so calling it on a hidden
        // panel still plays the exit slide and ends GONE.
        if (exitAnim || enterAnim) return
        exitAnim = true
        menuAnim.start()
    }

    /**
     * Maps the animator value to translationY by direction. With animValue 300, values 0, 150 and
     * 300 give -300, -150 and 0 on enter, and 0, -150 and -300 on exit.
     */
    private val updateListener = ValueAnimator.AnimatorUpdateListener {
        val value: Int = it.animatedValue as Int

        if (enterAnim) {
            this.animView?.translationY = value - animValue.toFloat()
        } else {
            this.animView?.translationY = -value.toFloat()
        }
    }

    private val animListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // Sets the start position before the first frame: animValue above rest for enter, and
            // resting at 0 for exit.
            if (enterAnim) {
                animView?.translationY = -animValue.toFloat()
                animView?.visibility = View.VISIBLE
                this@RoomTopMenuView.visibility = View.VISIBLE
            } else if (exitAnim) {
                animView?.translationY = 0f
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            // Exit leaves both views GONE with the panel parked at -animValue, where the next
            // enter starts. Enter pins translationY to exactly 0.
            if (exitAnim) {
                animView?.visibility = View.GONE
                this@RoomTopMenuView.visibility = View.GONE
                animView?.translationY = -animValue.toFloat()
            } else if (enterAnim) {
                animView?.translationY = 0f
            }
            // Clearing both flags is what lets show() and hide() run again; without this end
            // callback the guards would block them.
            exitAnim = false
            enterAnim = false
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        menuAnim.addListener(animListener)
        menuAnim.addUpdateListener(updateListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A running slide is finished first so its end listener settles the panel and clears the
        // flags before the listeners are removed.
        if (menuAnim.isRunning) {
            menuAnim.end()
        }
        onDestroy()
    }

    fun onDestroy() {
        // Removes every listener from menuAnim, not only the two added here. After this, a running
        // slide no longer moves the panel or clears the flags.
        menuAnim.removeAllUpdateListeners()
        menuAnim.removeAllListeners()
    }

    private fun initSettingData() {
        // The list is cleared and refilled each time, so entries follow the current RoomInfoHelper
        // role flags.
        menuData.clear()
        val mini = RoomMenuEntity()
        mini.id = 8
        mini.isShowRed = false
        mini.iconId = R.drawable.icon_room_mini
        mini.name = LanguageController.getInstance().getString(R.string.room_mini)
        menuData.add(mini)
        val setNotice = RoomMenuEntity()
        setNotice.id = 11
        setNotice.isShowRed = false
        setNotice.iconId = R.drawable.icon_room_setnotice
        setNotice.name = LanguageController.getInstance().getString(R.string.room_setnotice)
        // Notice and manage entries need isRoomOwn or isRoomManager, a check separate from the
        // isNormalUser test used below.
        if (RoomInfoHelper.getInstance().isRoomOwn || RoomInfoHelper.getInstance().isRoomManager) {
            menuData.add(setNotice)
        }
        val setManage = RoomMenuEntity()
        setManage.id = 12
        setManage.isShowRed = false
        setManage.iconId = R.drawable.icon_room_setmanage
        setManage.name = LanguageController.getInstance().getString(R.string.admin_set)
        if (RoomInfoHelper.getInstance().isRoomOwn || RoomInfoHelper.getInstance().isRoomManager) {
            menuData.add(setManage)
        }
        // Settings and clean chat (owner or manager) and share (everyone), each with its red dot
        // until first clicked (the title's menu dot waits for these clicks).
        for (item in listOf(
            RoomMenuEntity.TYPE_ROOM_SETTING to RoomMenuEntity.KEY_CLICKED_MENU_SETTING,
            RoomMenuEntity.TYPE_CLEAN_CHAT to RoomMenuEntity.KEY_CLICKED_MENU_CLEAN,
            RoomMenuEntity.TYPE_SHARE to RoomMenuEntity.KEY_CLICKED_MENU_SHARE)) {
            if (item.first != RoomMenuEntity.TYPE_SHARE && RoomInfoHelper.getInstance().isNormalUser) continue
            val entity = RoomMenuEntity()
            entity.id = item.first
            // A missing KV key reads as false, so the dot shows until that key is stored as true.
            entity.isShowRed = !KVDelegate.getInstance().getBool(item.second, false)
            entity.iconId = when (item.first) {
                RoomMenuEntity.TYPE_ROOM_SETTING -> R.drawable.icon_room_setting
                RoomMenuEntity.TYPE_CLEAN_CHAT -> R.drawable.icon_room_clean
                else -> R.drawable.icon_room_share
            }
            entity.name = LanguageController.getInstance().getString(when (item.first) {
                RoomMenuEntity.TYPE_ROOM_SETTING -> R.string.room_info_title
                RoomMenuEntity.TYPE_CLEAN_CHAT -> R.string.room_menu_clean
                else -> R.string.room_menu_share
            })
            menuData.add(entity)
        }
        val report: RoomMenuEntity = RoomMenuEntity()
        report.id = 9
        report.isShowRed = false
        report.iconId = R.drawable.icon_room_report
        report.name = LanguageController.getInstance().getString(R.string.room_report)
        // Report appears only for isNormalUser. For such a viewer who is neither owner nor
        // manager, the order is mini, share, report, close.
        if (RoomInfoHelper.getInstance().isNormalUser) {
            menuData.add(report)
        }
        val close: RoomMenuEntity = RoomMenuEntity()
        close.id = 10
        close.isShowRed = false
        close.iconId = R.drawable.icon_room_close
        close.name = LanguageController.getInstance().getString(R.string.room_exti_room)
        menuData.add(close)
        adapter?.refreshList(menuData)
    }
}
