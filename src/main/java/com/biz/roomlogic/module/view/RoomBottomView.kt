/*
 * Bottom control bar of a room screen with menu, mic, sound, gift and open-send buttons. A click
 * either broadcasts a notification through RoomNotificationCenter, posts a ShowKeyboardEvent, or
 * flips a button's selected state and passes it to RoomInfoHelper or MediaHelper. The menu's red
 * dot comes from the room role and stored KV flags. updateMicStatus resyncs the mic button from
 * the seat data that RoomInfoHelper holds.
 */
package com.biz.roomlogic.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.module.event.ShowKeyboardEvent
import com.biz.roomlogic.module.helper.MediaHelper
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.roomlogic.util.RoomOfficialHelper
import com.biz.skinlib.SkinKit
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.kv.KVDelegate

class RoomBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var openSend: TextView? = null

    /**
     * Each getter calls findViewById on every read, so these work only after inflation has added
     * the ids.
     */
    private val menu: ImageView get() = findViewById(R.id.menu)
    private val menuDot: ImageView get() = findViewById(R.id.menuDot)
    private val mic: ImageView get() = findViewById(R.id.mic)
    private val sound: ImageView get() = findViewById(R.id.sound)
    private val gift: ImageView get() = findViewById(R.id.gift)

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    private fun initView() {
        layoutDirection =
            if (SkinKit.getInstance().isAr) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR

        openSend = findViewById(R.id.openSend)
        findViewById<ImageView>(R.id.menu).setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@setOnClickListener
            }
            StatisticsUtils.with("8-28").send()
            RoomNotificationCenter.getInstances()
                .sendNotification(RoomObserver.SHOW_MENU, true)
        }
        findViewById<ImageView>(R.id.mic).setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@setOnClickListener
            }
            // Selected means muted: selected sends status 0 and unselected sends 1, the same
            // mapping updateMicStatus reads back from micStatus.
            mic.let {
                mic.isSelected = !mic.isSelected
                RoomInfoHelper.instance.updateMicStatus(if (!mic.isSelected) 1 else 0)
            }

        }
        findViewById<ImageView>(R.id.sound).setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@setOnClickListener
            }
            // Selected means sound on, so muteAllAudio gets the inverse.
            sound.let {
                sound.isSelected = !sound.isSelected
                MediaHelper.INSTANCE.muteAllAudio(!sound.isSelected)//true 静音
            }

        }
        findViewById<ImageView>(R.id.gift).setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@setOnClickListener
            }
            RoomNotificationCenter.getInstances()
                .sendNotification(RoomObserver.SHOW_GIFT_PANEL)
        }

        //默认声音是打开的
        sound.isSelected = true
        // Starts with the sound button selected and all audio unmuted.
        MediaHelper.INSTANCE.muteAllAudio(false)

        // Gift visibility is set only here, at inflation, from RoomOfficialHelper's openGift.
        if (RoomOfficialHelper.getInstance().openGift) {
            gift.visibility = View.VISIBLE
        } else {
            gift.visibility = View.GONE
        }
        openSend?.let {
            it.setOnClickListener {
                // This button checks clickValidShort, while the other buttons check
                // clickValiShortest.
                if(!ClickValidUtil.clickValidShort()){
                    return@setOnClickListener
                }
                RoomEventHelper.postEvent(ShowKeyboardEvent())
            }

        }

    }

    /**
     * Shows the menu and refreshes its dot; updateMicStatus calls this only when the mic button's
     * visibility changes.
     */
    fun updateUi() {
        menu.visibility = View.VISIBLE
        showOrHideMenuDot()
    }

    fun closeMenuDot() {
        menuDot.visibility = View.GONE
    }

    fun showOrHideMenuDot() {
        if (!checkNeedShowMenuDot()) {
            menuDot.visibility = View.GONE
        } else {
            menuDot.visibility = View.VISIBLE
        }
    }

    /**
     * True when a manager or owner has not set key_click_menu, or when any of the dice, tiger
     * machine or finger guess flags is unset. These are the same keys RoomMenuView uses for each
     * entry's red mark. Example: a plain user with all three game flags set gets false.
     */
    private fun checkNeedShowMenuDot(): Boolean {
        if ((RoomInfoHelper.instance.isRoomManager || RoomInfoHelper.instance.isRoomOwn) && !KVDelegate.getInstance()
                .getBool("key_click_menu", false)
        ) {
            return true
        }
        if (!KVDelegate.getInstance().getBool("key_clicked_menu_dice", false)) {
            return true
        }
        return if (!KVDelegate.getInstance().getBool("key_clicked_menu_tiger_machine", false)) {
            true
        } else !KVDelegate.getInstance().getBool("key_clicked_menu_finger_guess", false)
    }

    fun updateMicStatus() {
        val seatPos = RoomInfoHelper.instance.mySeatId
        // A negative seat id means the user holds no seat: the mic is hidden, and if it was
        // already gone, updateUi is skipped.
        if (seatPos < 0) {
            if (mic.visibility == View.GONE) {
                return
            }
            mic.visibility = View.GONE
        } else {
            // Seat ids index the list 1-based, so seat 3 reads element 2; a muteStatus of 1
            // disables the button.
            val muted =
                RoomInfoHelper.instance.roomInfo?.seatPlayerInfoDTOList?.get(seatPos - 1)?.muteStatus == 1
            mic.isEnabled = !muted
            val open =
                RoomInfoHelper.instance.roomInfo?.seatPlayerInfoDTOList?.get(seatPos - 1)?.micStatus
                    ?: 0
            // A micStatus of 0, or a missing entry, selects the mic, which is the muted state;
            // MediaHelper is told only while the button is enabled. Example: micStatus 1 gives
            // isSelected false and muteAudio(false).
            mic.isSelected = open == 0
            if (mic.isEnabled) {
                MediaHelper.INSTANCE.muteAudio(mic.isSelected) //true静音
            }
            if (mic.visibility == View.VISIBLE) {
                return
            }
            mic.visibility = View.VISIBLE
        }
        updateUi()
    }

    fun updateSoundStatus() {
    }
}
