/*
 * Binds a room audience row to a RoomUserEntity. update loads the avatar and, when a level is
 * present, its small level icon, then stores the entity as the row's tag. A click reads that tag
 * and posts SHOW_USER_PROFILE with the user's uid, so update must run before the row can be
 * clicked.
 */
package com.biz.roomlogic.module.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.biz.accountapi.LoginRouter
import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomUserEntity
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.widget.basepage.BaseViewHolder

class ViewHolder(view: View): BaseViewHolder<RoomUserEntity>(view) {
    var avatar: ImageView
    var level: ImageView

    init {
        avatar = findViewById(R.id.avatar)
        level = findViewById(R.id.level)
        itemView.setOnClickListener(View.OnClickListener {
            // Clicks rejected by ClickValidUtil.clickValiShortest() are dropped.
            if (!ClickValidUtil.clickValiShortest()) {
                return@OnClickListener
            }
            val entity = it.getTag(R.id.id_room_audience_key) as RoomUserEntity
            RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_USER_PROFILE, entity.uid)
        })
    }


    override fun update(bean: RoomUserEntity) {
        ImageLoaderUtil.loadImage(bean.photo, 0, avatar, UIUtils.getPixels(24F), false, 0)
        if (!TextUtils.isEmpty(bean.level)) {
            level.visibility = View.VISIBLE
            ImageLoaderUtil.loadDrawableImage(LoginRouter.getLevelSmallIcon(bean.level), 0, level, 0, false, -1)
        } else {
            // Hidden for an empty level so a recycled row does not keep the previous user's icon.
            level.visibility = View.GONE
        }
        itemView.setTag(R.id.id_room_audience_key, bean)
    }

}
