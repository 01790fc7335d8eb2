/*
 * Binds room search results to rows that show a cover, the owner's country flag, the room name, a
 * formatted room id and a user count, each with a looping Lottie animation. Tapping a row opens
 * the room through RoomRouter, using the row's entity read back from the view tag.
 */
package com.biz.roomlogic.search

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.biz.accountapi.profile.ProfileRouter
import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomapi.router.RoomRouter
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.SearchRoomEntity
import com.biz.roomlogic.util.getRoomId
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class SearchRoomAdapter(context: Context) : BaseAdapter<SearchRoomEntity>(context) {

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.room_item_search_room
    }

    override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : BaseViewHolder<SearchRoomEntity>(view) {
        private val lottie: LottieAnimationView = itemView.findViewById(R.id.lottie)
        private val photo: ImageView = itemView.findViewById(R.id.photo)
        private val countryFlag: ImageView = itemView.findViewById(R.id.countryFlag)
        private val roomName: TextView = itemView.findViewById(R.id.roomName)
        private val roomId: TextView = itemView.findViewById(R.id.roomId)
        private val online: TextView = itemView.findViewById(R.id.online)

        init {
            itemView.setOnClickListener {
                if (ClickValidUtil.clickValidShort().not()) return@setOnClickListener
                // Rows not yet bound carry no SearchRoomEntity tag, so taps on them are ignored.
                val entity = it.tag as? SearchRoomEntity ?: return@setOnClickListener
                val bundle = Bundle()
                bundle.putString("room_id", entity.roomId)
                // The room id and a fixed source value of "8" are the only extras passed to the
                // router.
                bundle.putString("source", "8")
                RoomRouter.gotoRoom(bundle)
            }
            // The animation is set up once per holder rather than on each bind, so a recycled row
            // keeps playing the same loop and update never restarts it.
            lottie.setAnimation("lottie/room_search.json")
            lottie.playAnimation()
            lottie.repeatCount = ValueAnimator.INFINITE
        }

        override fun update(bean: SearchRoomEntity) {
            itemView.tag = bean
            roomName.text = bean.roomName
            // The raw roomId goes through the getRoomId extension before it is displayed.
            roomId.text = bean.roomId.getRoomId()
            online.text = bean.roomUserNum
            ImageLoaderUtil.loadImage(
                bean.coverImageUrl,
                0,
                photo,
                UIUtils.getPixels(5f),
                false,
                0
            )
            // The flag image comes from ProfileRouter.getCountryFlagByShort for the owner's
            // country, and the loader is also given four equal getPixels(2f) values and
            // room_flag_default.
            ImageLoaderUtil.loadImage(
                ProfileRouter.getCountryFlagByShort(bean.roomOwnerCountry),
                0,
                countryFlag,
                UIUtils.getPixels(2f),
                UIUtils.getPixels(2f),
                UIUtils.getPixels(2f),
                UIUtils.getPixels(2f),
                true,
                R.drawable.room_flag_default,
                null,
                null
            )
        }
    }

}
