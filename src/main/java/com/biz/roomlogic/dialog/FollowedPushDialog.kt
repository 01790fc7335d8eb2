/*
 * Shows a centred prompt that asks the user to turn on push notifications, with a looping tips
 * animation, a room animation and the current room's photo. The constructor looks up the views,
 * sizes two of them from the screen width and wires the buttons. show() starts the animations and
 * requests the photo before the dialog appears, and dismiss() stops both animations. Confirm opens
 * the notification settings page, close only dismisses, and the switch icon or its label flips a
 * selected flag that is saved to key-value storage. Showing, confirming and closing each send a
 * statistics event.
 */
package com.biz.roomlogic.dialog

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomlogic.R
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.skinlib.SkinKit
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.JumpSettingUtil
import com.biz.utils.UIUtils
import com.biz.utils.kv.KVDelegate
import com.biz.widget.BaseDialog
import com.biz.widget.svga.CompatSVGAImageView

/**
 * 关注后跳转推送设置弹窗
 */
class FollowedPushDialog(context: Context) : BaseDialog(context) {


    /**
     * View references filled once in the init block; each is nullable, and every use goes through
     * a safe call.
     */
    private var notifyIcon: ImageView? = null
    private var switchIcon: ImageView? = null
    private var switchText: TextView? = null
    private var roomIcon: ImageView? = null
    private var close: ImageView? = null
    private var notifySvga: CompatSVGAImageView? = null
    private var lottie: CompatSVGAImageView? = null
    private var confirm: TextView? = null

    init {
        init()
        // The back key and outside touches do not close the dialog, so the user leaves it through
        // the confirm or close button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        notifyIcon = findViewById(R.id.icon)
        switchIcon = findViewById(R.id.switchIcon)
        switchText = findViewById(R.id.switchText)
        roomIcon = findViewById(R.id.roomIcon)
        close = findViewById(R.id.close)
        notifySvga = findViewById(R.id.notify_svga)
        lottie = findViewById(R.id.lottie)
        confirm = findViewById(R.id.confirm)
        confirm?.setOnClickListener {
            // Each listener ignores the click when ClickValidUtil.clickValidShort() returns false.
            if (!ClickValidUtil.clickValidShort()) return@setOnClickListener
            JumpSettingUtil.goNotificationPage()
            dismiss()
            StatisticsUtils.with("5-19").addEventInfo("scenes", "5").send()
        }
        val notifyParam = notifyIcon?.layoutParams
        if (notifyParam != null) {
            notifyParam.width = UIUtils.getScreenWidth() - UIUtils.getPixels(110F)
            // The height keeps a 549:276 ratio to the width; for example, a width of 1098 px gives
            // a height of 552 px.
            notifyParam.height = (notifyParam.width * 276f / 549f).toInt()
            notifyIcon?.layoutParams = notifyParam
        }
        val svgaParam = notifySvga?.layoutParams
        if (svgaParam != null) {
            svgaParam.width = UIUtils.getScreenWidth() - UIUtils.getPixels(60F)
            // Same scaling with a 600:130 ratio: a width of 1200 px gives a height of 260 px.
            svgaParam.height = (svgaParam.width * 130f / 600f).toInt()
            notifySvga?.layoutParams = svgaParam
        }
        close?.setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) return@setOnClickListener
            dismiss()
            StatisticsUtils.with("5-20").addEventInfo("scenes", "5").send()
        }
        switchIcon?.setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) return@setOnClickListener
            // The state is flipped first and then saved, so the stored value matches what the icon
            // now shows.
            it.isSelected = !it.isSelected
            KVDelegate.getInstance().save("follow_room_key_not_prompt", it.isSelected)
        }
        switchText?.setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) return@setOnClickListener
            // Tapping the label flips and saves the icon's own state, so the label and the icon
            // act as one switch under one key.
            switchIcon?.apply {
                isSelected = !isSelected
                KVDelegate.getInstance().save("follow_room_key_not_prompt", isSelected)
            }
        }
    }

    /**
     * Both animations start and the room photo is requested before super.show(). A separate tips
     * file is played when SkinKit reports isAr.
     */
    override fun show() {
        if (SkinKit.getInstance().isAr) {
            notifySvga?.startSVGAAnim("room_push_tips_ar.svga", -1)
        } else {
            notifySvga?.startSVGAAnim("room_push_tips.svga", -1)
        }
        lottie?.startSVGAAnim("roomPlay.svga", -1)
        // This is null when no room info or profile is loaded; it is still passed on to the image
        // loader.
        val photo = RoomInfoHelper.getInstance().roomInfo?.roomProfileDTO?.getPhoto()
        ImageLoaderUtil.loadImage(photo, 0, roomIcon, UIUtils.getPixels(6F), false, 0)
        super.show()
        StatisticsUtils.with("5-18").addEventInfo("scenes", "5").send()
    }

    override fun dismiss() {
        // The dialog is hidden first, and then both animations are stopped so they do not keep
        // running after it closes.
        super.dismiss()
        lottie?.stopAnimCompletely()
        notifySvga?.stopAnimCompletely()
    }

    override fun getLayout(): Int {
        return R.layout.room_dialog_followed_push
    }

    override fun getWidth(): Int {
        return UIUtils.getScreenWidth() - UIUtils.getPixels(50F)
    }

    override fun getAnimationStyle(): Int {
        return R.style.popup_animation
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }
}
