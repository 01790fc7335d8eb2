/*
 * Modal dialog that asks the user to open the system notification settings. Views are bound, sized
 * and wired once in the constructor; show(avatar) then starts a skin-dependent SVGA tip, loads the
 * avatar and sends an exposure event before display. Confirm jumps to notification settings and
 * close only dismisses, each sending its own event. The switch icon and its text share one
 * selected state, which is persisted as a "do not prompt" flag.
 */
package com.biz.roomlogic

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import com.biz.imageloader.ImageLoaderUtil
import com.biz.skinlib.SkinKit
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.JumpSettingUtil
import com.biz.utils.UIUtils
import com.biz.utils.kv.KVDelegate
import com.biz.widget.BaseDialog
import com.biz.widget.svga.CompatSVGAImageView

class AddFriendPushDialog(context: Context) : BaseDialog(context) {
    private var notifyIcon: ImageView?=null
    private var switchIcon: ImageView?=null
    private var switchText: TextView?=null
    private var close: ImageView?=null
    private var avatar: ImageView?=null
    private var notifySvga:CompatSVGAImageView?=null
    private var confirm: TextView?=null

    /**
     * The dialog is not cancelable by back press or outside touch, so only the confirm and close
     * buttons dismiss it.
     */
    init {
        init()
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        notifyIcon = findViewById(R.id.icon)
        switchIcon = findViewById(R.id.switchIcon)
        switchText = findViewById(R.id.switchText)
        close = findViewById(R.id.close)
        avatar = findViewById(R.id.avatar)
        notifySvga = findViewById(R.id.notify_svga)
        confirm = findViewById(R.id.confirm)
        confirm?.setOnClickListener {
            // Each handler is throttled by ClickValidUtil.clickValidShort; a rejected click does
            // nothing.
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            JumpSettingUtil.goNotificationPage()
            dismiss()
            StatisticsUtils.with("5-19").addEventInfo("scenes", "4").send()
        }
        // Width is the screen width minus 110 converted by getPixels, and height keeps a 236:117
        // ratio. For example, width 944 gives height 117*944/236 = 468.
        notifyIcon?.layoutParams?.apply {
            width = UIUtils.getScreenWidth()- UIUtils.getPixels(110f)
            height = (117f*width/236f).toInt()
            notifyIcon?.layoutParams = this
        }
        // Same idea with a 600:130 ratio: width 1200 gives height 260. Reassigning layoutParams
        // makes the new size take effect.
        notifySvga?.layoutParams?.apply {
            width = UIUtils.getScreenWidth()- UIUtils.getPixels(70f)
            height = (130f*width/600f).toInt()
            notifySvga?.layoutParams = this
        }

        close?.setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            dismiss()
            StatisticsUtils.with("5-20").addEventInfo("scenes", "4").send()
        }
        switchIcon?.setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            // Flips the icon's selected state and stores the new value under
            // "add_friend_key_not_prompt".
            val state = !it.isSelected
            it.isSelected = state
            KVDelegate.getInstance().save("add_friend_key_not_prompt", state)
        }
        switchText?.setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            // Mirrors the icon's toggle so the text acts on the same state; if switchIcon is null
            // the click is ignored.
            val state = !(switchIcon?.isSelected?:return@setOnClickListener)
            (switchIcon?:return@setOnClickListener).isSelected = state
            KVDelegate.getInstance().save("add_friend_key_not_prompt", state)
        }
    }

    /**
     * The avatar's image view is this.avatar; the parameter is only the image source.
     */
    fun show(avatar:String?) {
        if (SkinKit.getInstance().isAr) {
            notifySvga?.startSVGAAnim("room_push_tips_ar.svga", -1)
        } else {
            notifySvga?.startSVGAAnim("room_push_tips.svga", -1)
        }
        ImageLoaderUtil.loadImage(avatar,0, this.avatar,UIUtils.getPixels(99f),false,0)
        // Animation and image are set up first, then the dialog is shown and the exposure event is
        // sent.
        super.show()
        StatisticsUtils.with("5-18").addEventInfo("scenes", "4").send()
    }

    override fun getLayout() = R.layout.room_dialog_add_friend_push
    override fun getWidth()= UIUtils.getScreenWidth() - UIUtils.getPixels(50f)
    override fun getAnimationStyle():Int{
        return R.style.popup_animation
    }
    override fun getGravity(): Int {
        return Gravity.CENTER
    }

}
