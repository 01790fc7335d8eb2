/*
 * Slide-in panel of room tools shown as a horizontal list. One ValueAnimator running from 0 to
 * animValue drives both directions. The enterAnim and exitAnim flags tell the shared listeners
 * which way to move menuList and when to change visibility. show rebuilds the entries from the
 * room role and stored KV flags before animating; hide, or a tap on the intercept view, runs the
 * exit.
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
import com.biz.roomlogic.adapter.RoomMenuAdapter
import com.biz.roomlogic.entity.RoomMenuEntity
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.skinlib.SkinKit
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.utils.kv.KVDelegate
import com.biz.widget.LinearLayoutManagerWrapper

class RoomMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var menuList: RecyclerView? = null
    private var intercept: View? = null
    private val menuData = ArrayList<RoomMenuEntity>()
    private var adapter: RoomMenuAdapter? = null
    private val menuAnim = ValueAnimator()
    /**
     * At most one of exitAnim and enterAnim is set: show and hide both return while either is
     * true, and onAnimationEnd clears both.
     */
    var exitAnim = false
    var enterAnim = false
    /**
     * Pixel distance the list travels; it is also the animator's end value and the list's
     * off-screen offset.
     */
    private val animValue = UIUtils.getPixels(162f)

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    fun initView() {
        layoutDirection =
            if (SkinKit.getInstance().isAr) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        menuList = findViewById(R.id.menu_list)
        intercept = findViewById(R.id.intercept)
        adapter = RoomMenuAdapter(context)
        menuList?.layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
        menuList?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        menuList?.itemAnimator = null
        menuList?.adapter = adapter
        initEvent()

    }

    private fun initEvent() {
        intercept?.setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            // Tapping the intercept area hides the panel only while it is visible.
            if (visibility == VISIBLE) {
                hide()
            }
        }
        menuAnim.setIntValues(0, animValue)
        menuAnim.interpolator = AccelerateDecelerateInterpolator()
        menuAnim.duration = 300
        // The panel starts hidden after inflation.
        visibility = GONE
    }

    fun show() {
        if (exitAnim || enterAnim) return
        initSettingData()
        visibility = VISIBLE
        enterAnim = true
        menuAnim.start()
    }


    fun hide() {
        if (exitAnim || enterAnim) return
        exitAnim = true
        menuAnim.start()
    }

    private val updateListener: ValueAnimator.AnimatorUpdateListener =
        ValueAnimator.AnimatorUpdateListener { animation ->
            val y = animation.animatedValue as Int

            // Entering maps y from 0 to animValue onto translationY from animValue to 0, sliding
            // the list up into place; exiting uses y directly, sliding it down. Example: with
            // animValue 480 and y 120, translationY is 360 when entering and 120 when exiting.
            if (enterAnim) {
                menuList?.translationY = (animValue - y).toFloat()
            } else {
                menuList?.translationY = y.toFloat()
            }
        }

    private val animListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        // Sets the start offset before the first update: off-screen for enter, in place for exit.
        // Entering also makes the panel and the list visible.
        override fun onAnimationStart(animation: Animator) {
            if (enterAnim) {
                menuList?.translationY = animValue.toFloat()
                menuList?.visibility = VISIBLE
                visibility = VISIBLE
            } else if (exitAnim) {
                menuList?.translationY = 0f
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            // Exit ends with both the panel and the list gone, and the list parked at animValue,
            // the offset the next enter starts from.
            if (exitAnim) {
                menuList?.visibility = GONE
                visibility = GONE
                menuList?.translationY = animValue.toFloat()
            } else if (enterAnim) {
                menuList?.translationY = 0f
            }
            exitAnim = false
            enterAnim = false
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listeners are added on each attach and all are removed on detach, so repeated attach
        // cycles do not stack them.
        menuAnim.addListener(animListener)
        menuAnim.addUpdateListener(updateListener)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDestroy()
    }

    fun onDestroy() {
        menuAnim.removeAllUpdateListeners()
        menuAnim.removeAllListeners()
    }

    fun disableTool(disable: Boolean) {
        adapter?.isDisableTool = disable

    }

    private fun initSettingData() {
        // The list order is dice, finger guess, tiger, then music, while the ids 1, 3, 2 and 0 do
        // not follow that order. Each red mark shows until its KV key is set, using the same keys
        // as RoomBottomView's menu dot.
        menuData.clear()

        // Dice
        val diceMenu = RoomMenuEntity()
        diceMenu.id = 1
        diceMenu.isShowRed = !KVDelegate.getInstance().getBool("key_clicked_menu_dice", false)
        diceMenu.iconId = R.drawable.room_icon_menu_bottom_dice
        diceMenu.name = LanguageController.getInstance().getString(R.string.room_menu_bottom_dice)
        menuData.add(diceMenu)
        val moraMenu = RoomMenuEntity()
        moraMenu.id = 3
        moraMenu.isShowRed =
            !KVDelegate.getInstance().getBool("key_clicked_menu_finger_guess", false)
        moraMenu.iconId = R.drawable.room_icon_menu_bottom_finger_guess
        moraMenu.name = LanguageController.getInstance().getString(R.string.room_menu_bottom_mora)
        menuData.add(moraMenu)


        // tiger
        val numberMenu = RoomMenuEntity()
        numberMenu.id = 2
        numberMenu.isShowRed =
            !KVDelegate.getInstance().getBool("key_clicked_menu_tiger_machine", false)
        numberMenu.iconId = R.drawable.room_icon_menu_bottom_tiger
        numberMenu.name = LanguageController.getInstance().getString(R.string.room_menu_bottom_number)
        menuData.add(numberMenu)
        // The music entry is added only for managers and owners, so the list holds three or four
        // entries.
        if (RoomInfoHelper.instance.isRoomManager || RoomInfoHelper.instance.isRoomOwn) {
            val musicMenu = RoomMenuEntity()
            musicMenu.id =0
            musicMenu.isShowRed = !KVDelegate.getInstance().getBool("key_click_menu", false)
            musicMenu.iconId = R.drawable.room_icon_menu_bottom_music
            musicMenu.name = LanguageController.getInstance().getString(R.string.account_setting_music)
            menuData.add(musicMenu)
        }
        adapter?.refreshList(menuData)
    }
}
