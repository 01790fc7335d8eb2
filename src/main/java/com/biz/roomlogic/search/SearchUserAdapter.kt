/*
 * Turns search-result users into list rows and sends taps on them to profile screens. update fills
 * the avatar, country flag, nickname, ID, gender and age, and an optional level badge. It also
 * stores the bound entity in itemView.tag. The click listener is attached once per holder in init
 * and reads that tag at tap time, so a recycled row always acts on the user it currently shows. A
 * tap on the signed-in user's own row opens their own profile, and any other row opens that user's
 * profile by uid.
 */
package com.biz.roomlogic.search

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.biz.accountapi.LoginRouter
import com.biz.accountapi.profile.ProfileRouter
import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.SearchUserEntity
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class SearchUserAdapter(context: Context) : BaseAdapter<SearchUserEntity>(context) {
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.room_item_search_user
    }

    override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : BaseViewHolder<SearchUserEntity>(view) {
        private val photo: ImageView = findViewById(R.id.photo)
        private val countryFlag: ImageView = findViewById(R.id.countryFlag)
        private val nickname: TextView = findViewById(R.id.nickname)
        private val uid: TextView = findViewById(R.id.uid)
        private val gender: TextView = findViewById(R.id.gender)
        private val levelBg: ImageView = findViewById(R.id.levelBg)
        private val level: TextView = findViewById(R.id.level)
        override fun update(bean: SearchUserEntity) {
            itemView.tag = bean
            // Selected only for an exact "M". Any other value, including null, leaves it
            // unselected, because TextUtils.equals accepts nulls. The same view then shows the age
            // as its text.
            gender.isSelected = TextUtils.equals("M", bean.gender)
            gender.text = bean.age
            nickname.text = bean.nickName
            ImageLoaderUtil.loadImage(ProfileRouter.getCountryFlagByShort(bean.country), 0, countryFlag,
                    UIUtils.getPixels(2.0f), UIUtils.getPixels(2.0f),
                    UIUtils.getPixels(2.0f), UIUtils.getPixels(2.0f), true,
                    R.drawable.room_flag_default, null, null)
            ImageLoaderUtil.loadImage(bean.photo, 0, photo, UIUtils.getPixels(50.0f), false, 0)
            uid.text = "ID:" + bean.uid
            val levelText = bean.level
            // The badge and its background are hidden together when the level is empty, so a
            // recycled row does not keep the previous user's badge.
            if (!TextUtils.isEmpty(levelText)) {
                levelBg.visibility = View.VISIBLE
                level.visibility = View.VISIBLE
                ImageLoaderUtil.loadDrawableImage(LoginRouter.getLevelBg(levelText), 0, levelBg, 0, false, -1)
                level.text = levelText
            } else {
                levelBg.visibility = View.GONE
                level.visibility = View.GONE
            }
        }

        init {
            // A single listener serves every bind of this holder. It does not capture a bean; it
            // reads the current entity from the view's tag.
            itemView.setOnClickListener(View.OnClickListener { v: View ->
                if (!ClickValidUtil.clickValidShort()) {
                    return@OnClickListener
                }
                // Taps are ignored until update has stored a SearchUserEntity in the tag.
                val entity = v.tag as? SearchUserEntity ?: return@OnClickListener
                val bundle = Bundle()
                // For the signed-in user, the own-profile screen opens with a PROFILE_SOURCE of
                // "room" instead of an actor_id.
                if (TextUtils.equals(entity.uid, LoginRouter.getUserId())) {
                    bundle.putString("PROFILE_SOURCE", "room")
                    LoginRouter.gotoProfileActivity(bundle)
                    return@OnClickListener
                }
                bundle.putString("actor_id", entity.uid)
                LoginRouter.gotoOtherProfile(bundle)
            })
        }
    }
}
