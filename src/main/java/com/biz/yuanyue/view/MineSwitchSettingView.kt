/*
 * Settings panel with four toggle icons that are looked up by id once inflation finishes.
 * refreshUi sets each icon's selected state from a UserCenterBean. Clicks on those icons are
 * passed unchanged to onSwitchListener, which decides what each switch does. The icons are only
 * found in onFinishInflate, so refreshUi before then changes nothing.
 */
package com.biz.yuanyue.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.biz.yuanyue.R
import com.biz.yuanyue.bean.UserCenterBean

class MineSwitchSettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), View.OnClickListener {

    companion object {
        const val ID_VIDEO_CHAT = 0x01
        const val ID_VOICE_CHAT = 0x02
        const val ID_TEXT_CHAT = 0x03
        const val ID_CLOSE_RANK = 0x04
        const val ID_FLOAT_WINDOW = 0x05
    }

    private var switchVideo: ImageView? = null

    private var switchText: ImageView? = null

    private var switchFloat: ImageView? = null

    private var switchRank: ImageView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    private fun initView() {
        //0 关闭 1-开启
        switchVideo = findViewById(R.id.video_chat_iv)
        switchText = findViewById(R.id.im_chat_iv)
        switchFloat = findViewById(R.id.disable_slide_iv)
        switchRank = findViewById(R.id.disable_rank_iv)

        // Each tag holds an ID_ constant, so the listener can tell switches apart from the clicked
        // view; ID_VOICE_CHAT is not given to any icon here.
        switchVideo?.tag = ID_VIDEO_CHAT
        switchText?.tag = ID_TEXT_CHAT
        switchFloat?.tag = ID_FLOAT_WINDOW
        switchRank?.tag = ID_CLOSE_RANK

        switchVideo?.setOnClickListener(this)
        switchText?.setOnClickListener(this)
        switchFloat?.setOnClickListener(this)
        switchRank?.setOnClickListener(this)
    }

    var onSwitchListener: ((View) -> Unit)? = null

    fun refreshUi(userCenterBean: UserCenterBean?) {
        userCenterBean ?: return
        // Only a value of exactly 1 selects an icon; 0 or any other value deselects it. For
        // example, t_text_switch = 1 shows the text switch as on.
        switchVideo?.isSelected = userCenterBean.t_is_not_disturb == 1
        switchText?.isSelected = userCenterBean.t_text_switch == 1
        switchFloat?.isSelected = userCenterBean.t_float_switch == 1
        switchRank?.isSelected = userCenterBean.t_rank_switch == 1
    }

    override fun onClick(v: View?) {
        v ?: return
        // Only these four ids reach the listener, and if no listener is set the click is dropped.
        when (v.id) {
            R.id.video_chat_iv,
            R.id.im_chat_iv,
            R.id.disable_slide_iv,
            R.id.disable_rank_iv -> {
                onSwitchListener?.invoke(v)
            }
        }
    }
}
