/*
 * Fills a room entry banner for one user: the localized room_user_enter text formatted with the
 * nickname, the avatar, and a level background with the level text. Child views are looked up in
 * onFinishInflate, and refreshData then fills them on each call.
 */
package com.biz.roomlogic.module.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.biz.accountapi.LoginRouter
import com.biz.imageloader.ImageLoaderUtil
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomUserEntity
import com.biz.skinlib.SkinKit
import com.biz.utils.UIUtils

class VoiceEnterRoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    private var userEnter:TextView? = null
    private var avatar:ImageView? = null
    private var levelBg:ImageView? = null
    private var level:TextView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    private fun initView() {
        // RTL when SkinKit reports isAr.
        layoutDirection =
            if (SkinKit.getInstance().isAr) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        userEnter = findViewById(R.id.userEnter)
        avatar = findViewById(R.id.avatar)
        levelBg = findViewById(R.id.levelBg)
        level = findViewById(R.id.level)
    }


    fun refreshData(user: RoomUserEntity?){
        // A null user leaves the banner showing whatever it held before.
        if (user == null) {
            return
        }
        userEnter?.let {
            val string = LanguageController.getInstance()
                .getString(R.string.room_user_enter)
            // The room_user_enter string is used as a format pattern, so its placeholder takes the
            // nickname.
            val userentr = String.format(
                string,
                user.nickName
            )

            it.text = userentr
        }
        ImageLoaderUtil.loadImage(user.photo, 0, avatar, UIUtils.getPixels(30f), false, 0)
        //进场等级
        if (!TextUtils.isEmpty(user.level)) {
            levelBg?.visibility = View.VISIBLE
            level?.visibility = View.VISIBLE
            ImageLoaderUtil.loadDrawableImage(
                LoginRouter.getLevelBg(user.level),
                0,
                levelBg,
                0,
                false,
                -1
            )
            level?.text = user.level
        } else {
            // Both level views hide together for an empty level, so a reused banner does not show
            // the previous user's level.
            levelBg?.visibility = View.GONE
            level?.visibility = View.GONE
        }
    }
}
