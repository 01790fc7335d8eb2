/*
 * Shows a room-list row holding a rank carousel. update gives the shared BannerView a binder
 * object and a click listener, then feeds it the row's rankBanner list with scrolling and the
 * indicator turned off. The binder styles each page from its rankListType, fills up to three
 * avatar slots from rankList, and tags the page with its BannerEntity so the click listener can
 * read it back. The optional RoomListAdapter is used only to decide whether the leading spacer
 * shows, and onResume and onPause pass the host's lifecycle on to the banner.
 */
package com.biz.roomlogic.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.biz.imageloader.ImageLoaderUtil
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.roomlogic.adapter.RoomListAdapter
import com.biz.roomlogic.entity.BannerEntity
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.roomlogic.widget.BannerView
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.GsonUtils
import com.biz.utils.UIUtils
import com.biz.widget.basepage.BaseViewHolder

class RoomRankBannerViewHolder(itemView: View) : BaseViewHolder<RoomItemEntity>(itemView) {

    private val banner: BannerView
    private val space: Space
    private var adapter: RoomListAdapter? = null
    /**
     * Binder shared by every page of this row's banner; getView inflates rank_banner_view with no
     * parent, so the root's XML layout params are not applied at inflate time.
     */
    private val iCarouselView: BannerView.IBannerView = object : BannerView.IBannerView {
        override fun getView(context: Context): View {
            return LayoutInflater.from(context).inflate(R.layout.rank_banner_view, null) as ViewGroup
        }

        // Binds one banner page, setting background, type icon, label and three avatar slots from
        // the entity.
        override fun update(itemView: View, entity: BannerEntity) {
            val typeIcon: ImageView = itemView.findViewById(R.id.type_icon)
            val typeTxt: TextView = itemView.findViewById(R.id.type_txt)
            val head1: ImageView = itemView.findViewById(R.id.head_1)
            val head2: ImageView = itemView.findViewById(R.id.head_2)
            val head3: ImageView = itemView.findViewById(R.id.head_3)

            // Only 0 and 1 have their own style; any other value, including null, takes the
            // receive style (for example 2 or null both show rank_receive_txt).
            if (entity.rankListType == 0) {
                itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.rank_banner_bg_room)
                typeIcon.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.rank_banner_type_icon_room))
                typeTxt.text = LanguageController.getInstance().getString(R.string.rank_room_txt)
            } else if (entity.rankListType == 1) {
                itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.rank_banner_bg_sent)
                typeIcon.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.rank_banner_type_icon_sent))
                typeTxt.text = LanguageController.getInstance().getString(R.string.rank_sent_txt)
            } else {
                itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.rank_banner_bg_receive)
                typeIcon.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.rank_banner_type_icon_receive))
                typeTxt.text =
                    LanguageController.getInstance().getString(R.string.rank_receive_txt)
            }

            // When rankList is null, no avatar is loaded or reset on this page.
            val rankList = entity.rankList
            if (rankList != null) {
                // A list of N entries from 1 to 3 fills the first N heads with photos and gives
                // the remaining heads the default avatar drawable; any other size, including 0,
                // takes the last branch.
                if (rankList.size == 3) {
                    ImageLoaderUtil.loadImage(rankList[0].photo, 0, head1, UIUtils.getPixels(35f), true, R.drawable.rank_icon_def_avatar)
                    ImageLoaderUtil.loadImage(rankList[1].photo, 0, head2, UIUtils.getPixels(35f), true, R.drawable.rank_icon_def_avatar)
                    ImageLoaderUtil.loadImage(rankList[2].photo, 0, head3, UIUtils.getPixels(35f), true, R.drawable.rank_icon_def_avatar)
                } else if (rankList.size == 2) {
                    ImageLoaderUtil.loadImage(rankList[0].photo, 0, head1, UIUtils.getPixels(35f), true, R.drawable.rank_icon_def_avatar)
                    ImageLoaderUtil.loadImage(rankList[1].photo, 0, head2, UIUtils.getPixels(35f), true, R.drawable.rank_icon_def_avatar)
                    ImageLoaderUtil.loadDrawableImage(
                        R.drawable.rank_icon_def_avatar,
                        0,
                        head3,
                        UIUtils.getPixels(35f),
                        true,
                        R.drawable.rank_icon_def_avatar
                    )
                } else if (rankList.size == 1) {
                    ImageLoaderUtil.loadImage(rankList[0].photo, 0, head1, UIUtils.getPixels(35f), true, R.drawable.rank_icon_def_avatar)
                    ImageLoaderUtil.loadDrawableImage(
                        R.drawable.rank_icon_def_avatar,
                        0,
                        head2,
                        UIUtils.getPixels(35f),
                        true,
                        R.drawable.rank_icon_def_avatar
                    )
                    ImageLoaderUtil.loadDrawableImage(
                        R.drawable.rank_icon_def_avatar,
                        0,
                        head3,
                        UIUtils.getPixels(35f),
                        true,
                        R.drawable.rank_icon_def_avatar
                    )
                } else {
                    ImageLoaderUtil.loadDrawableImage(
                        R.drawable.rank_icon_def_avatar,
                        0,
                        head1,
                        UIUtils.getPixels(35f),
                        true,
                        R.drawable.rank_icon_def_avatar
                    )
                    ImageLoaderUtil.loadDrawableImage(
                        R.drawable.rank_icon_def_avatar,
                        0,
                        head2,
                        UIUtils.getPixels(35f),
                        true,
                        R.drawable.rank_icon_def_avatar)
                    ImageLoaderUtil.loadDrawableImage(
                        R.drawable.rank_icon_def_avatar,
                        0,
                        head3,
                        UIUtils.getPixels(35f),
                        true,
                        R.drawable.rank_icon_def_avatar)
                }
            }
            // Set on every bind, so the tag always matches the entity this page shows; the click
            // listener in update reads it back under the same key.
            itemView.setTag(R.id.tag_carousel, entity)
        }

    }

    /**
     * Views are looked up once here and reused on every update.
     */
    init {
        banner = itemView.findViewById(R.id.banner)
        space = itemView.findViewById(R.id.space)
    }

    /**
     * With no adapter set, the spacer's visibility is left as it was; otherwise it shows only when
     * adapterPosition equals the adapter's headCount.
     */
    override fun update(bean: RoomItemEntity) {
        if (adapter != null) {
            if (adapter!!.headCount == this.adapterPosition) {
                space.visibility = View.VISIBLE
            } else {
                space.visibility = View.GONE
            }
        }
        // The binder and listener are reinstalled on every bind, before refresh hands over the new
        // banner list.
        banner.initCarouseView(iCarouselView)
        banner.setListener { v ->
            if (ClickValidUtil.clickValiShortest()) {
                val temp = v.getTag(R.id.tag_carousel)
                if (temp is BannerEntity) {
                    // The type is reported shifted by one (0 gives "1", 1 gives "2"); a null type
                    // becomes the string "null" through toString on the nullable value.
                    StatisticsUtils.with("7-12").addEventInfo("type",
                        (if (temp.rankListType != null) {
                            temp.rankListType!! + 1
                        } else {
                            null
                        }).toString()).send()

                    val data = HashMap<String, Any>()
                    // The type is added only when rankListType is not null, since the statistics
                    // line above allows null.
                    temp.rankListType?.let { data["type"] = it }
                    val param = HashMap<String, Any>()
                    param["present"] = true
                    param["data"] = GsonUtils.toJson(data)
                }
            }
        }
        // Loads this row's banner entries; each page is then bound by iCarouselView.
        banner.refresh(bean.rankBanner)
        banner.setScrollEnable(false)
        banner.hideIndicator()
    }

    /**
     * Returns this for chaining; passing null turns off the spacer logic in update.
     */
    fun setAdapter(adapter: RoomListAdapter?): RoomRankBannerViewHolder{
        this.adapter = adapter
        return this
    }

    /**
     * Forwards the host's resume to the banner.
     */
    fun onResume(){
        banner.onResume()
    }

    /**
     * Forwards the host's pause to the banner.
     */
    fun onPause(){
        banner.onPause()

    }
}
