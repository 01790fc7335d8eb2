/*
 * Base view holder for chat rows that show the sender's avatar, headwear, badge icons and an admin
 * or recharge-agent marker. The constructor binds the badge row and the admin icon. The avatar is
 * bound only when init() is called, and that call also routes avatar clicks to a profile
 * notification. showBadge and showAvatar read fields from a message's JSON object and push them
 * into these views; showBadge passes its parsed list on to updateBadgeList.
 */
package com.biz.roomlogic.module.view.im

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.biz.accountapi.bean.BadgeData
import com.biz.chatapi.bean.ChatMessage
import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.ClickValidUtil
import com.biz.utils.GsonUtils
import com.biz.utils.UIUtils
import com.biz.widget.AvatarView
import com.biz.widget.basepage.BaseViewHolder

import org.json.JSONObject

abstract class BaseImChatViewHolder<T>(itemView: View) : BaseViewHolder<T>(itemView) {

    var avatar: AvatarView? = null

    // Kotlin callers also reach the avatar through get/set.
    @JvmName("avatarFn")
    fun getAvatar(): AvatarView? = avatar

    @JvmName("setAvatarFn")
    fun setAvatar(view: AvatarView?) {
        avatar = view
    }
    var badge_linear: LinearLayout? = null
    var admin: ImageView? = null

    /**
     * Only the badge row and admin icon are bound here; avatar stays null until init() runs.
     */
    init {
        badge_linear = itemView.findViewById<LinearLayout>(R.id.badge_linear)
        admin = itemView.findViewById<ImageView>(R.id.admin)

    }

    /**
     * The click handler casts itemView.tag to ChatMessage, so the tag must hold a ChatMessage
     * before the avatar is clicked, or the cast throws.
     */
    fun init(){
        avatar = itemView.findViewById<AvatarView>(R.id.avatar)
        avatar?.setOnClickListener {
            // When clickValiShortest returns false, the click is dropped and no notification is
            // sent.
            if (!ClickValidUtil.clickValiShortest()) {
                return@setOnClickListener
            }
            RoomNotificationCenter.getInstances().sendNotification(
                RoomObserver.SHOW_USER_PROFILE,
                (itemView.tag as ChatMessage).from
            )
        }
    }

     /**
      * Admin takes priority: with bShowAdmin true, the admin icon shows whatever
      * isShowRechargeAgent is. With only the recharge flag, the same view shows empty_image, and
      * with neither flag it is GONE.
      */
     fun updateBadgeList(badgeList: List<BadgeData>, bShowAdmin: Boolean, isShowRechargeAgent: Boolean) {
        if (bShowAdmin) {
            admin?.visibility = View.VISIBLE
            admin?.setImageResource(R.drawable.icon_admin)
        } else {
            if (isShowRechargeAgent) {
                admin?.visibility = View.VISIBLE
                admin?.setImageResource(R.drawable.empty_image)
            } else {
                admin?.visibility = View.GONE
            }
        }

        // Clearing first keeps a reused holder from piling up badges from a previous row; an empty
        // list leaves the row empty.
        badge_linear?.removeAllViews()
        for (data in badgeList) {
            val imageView = ImageView(itemView.context)
            // Each badge is a 15-unit square from UIUtils.getPixels, with 2 units of margin at
            // start and end.
            val layoutParams = LinearLayout.LayoutParams(
                UIUtils.getPixels(15f),
                UIUtils.getPixels(15f)
            )
            layoutParams.setMarginStart(UIUtils.getPixels(2f))
            layoutParams.setMarginEnd(UIUtils.getPixels(2f))
            ImageLoaderUtil.loadImage(
                data.photo,
                0,
                imageView,
                UIUtils.getPixels(15f),
                false,
                R.drawable.icon_def_avatar
            )
            badge_linear?.addView(imageView, layoutParams)
        }
    }

    fun showBadge(data: JSONObject) {
        var badgeDataList: MutableList<BadgeData> = ArrayList()
        // A missing "badgeList" key yields an empty list, and updateBadgeList is still called,
        // which clears the badge row.
        val badgeList = data.optJSONArray("badgeList")
        if (badgeList != null) {
            val size = badgeList.length()
            for (i in 0 until size) {
                val badge = badgeList.getString(i)
                if (badge != null) {
                    // Each array entry is read as a string and parsed as BadgeData JSON; an entry
                    // that parses to null is skipped.
                    val badgeData = GsonUtils.fromJson(badge, BadgeData::class.java)
                    if (badgeData != null) {
                        badgeDataList.add(badgeData)
                    }
                }
            }
        }
        // optBoolean returns false for a missing key, so a message without "admin" or
        // "rechargeAgent" hides the marker.
        val bShowAdmin = data.optBoolean("admin")
        val showRecharge = data.optBoolean("rechargeAgent")
        updateBadgeList(badgeDataList, bShowAdmin,showRecharge)
    }

    fun showAvatar(data: JSONObject?) {
        if (data != null) {
            val avatarUrl = data.optString("avatar")
            if (avatarUrl != null) {
                avatar?.loadAvatar(avatarUrl, UIUtils.getPixels(55f))
            }
        }
        // A null data object or an empty "headWear" value both lead to loadHeadgear with an empty
        // string.
        if (TextUtils.isEmpty(data?.optString("headWear"))) {
            avatar?.loadHeadgear("")
        } else {
            val headwearUrl = data?.optString("headWear")
            if (headwearUrl != null) {
                avatar?.loadHeadgear(headwearUrl, UIUtils.getPixels(55f))
            }
        }
    }

    private var onClickHeaderListener: ((View) -> Unit)? = null

    @Suppress("UNCHECKED_CAST")
    fun <VH : BaseImChatViewHolder<T>> setOnClickHeaderListener(onClickHeaderListener: (View) -> Unit): VH {
        this.onClickHeaderListener = onClickHeaderListener
        return this as VH
    }

}
