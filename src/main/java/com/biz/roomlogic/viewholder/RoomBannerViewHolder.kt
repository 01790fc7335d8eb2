/*
 * Binds a room-list row that shows a banner carousel and routes taps on its banners. Each update
 * gives BannerView the iCarouselView factory, which builds one center-cropped image per banner and
 * tags it with its BannerEntity. The tap listener reads that tag back, sends a statistics event
 * and picks a destination from jumpType and the decoded URL's host. The chatList, social and
 * own-profile hosts are handled in-app through EventBus posts, other profiles go through
 * LoginRouter, and all remaining links go through GotoApp. onResume and onPause pass straight to
 * the BannerView, so whoever owns this holder has to call them.
 */
package com.biz.roomlogic.viewholder

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.biz.accountapi.LoginRouter
import com.biz.gotorouter.GotoApp
import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomapi.event.CheckRoomListEvent
import com.biz.roomapi.event.MainGotoEvent
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.BannerEntity
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.roomlogic.widget.BannerView
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.widget.basepage.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class RoomBannerViewHolder(itemView: View):BaseViewHolder<RoomItemEntity>(itemView) {
    private val banner:BannerView = itemView.findViewById(R.id.banner)
    override fun update(bean: RoomItemEntity) {
        // The factory and the listener are set again on every bind, so the listener uses the
        // current bean for the banner_total count.
        banner.initCarouseView(iCarouselView)
        banner.setListener {view ->
            if(!ClickValidUtil.clickValiShortest()) return@setListener
            // The tag is written in iCarouselView.update, and a view without a BannerEntity tag
            // ignores the tap.
            val entity = view.getTag(R.id.tag_carousel) as? BannerEntity ?: return@setListener
            // A null banner list reports a total of 0.
            StatisticsUtils.with("7-6")
                    .addEventInfo("banner_total",(bean.banner?.size ?: 0).toString(),"banner_id",entity.id.toString())
                    .send()
            // jump type "1" has no target, "2" opens the url in a web view
            if (entity.jumpType == "1") return@setListener
            entity.url?.let { curUrl ->
                if (entity.jumpType == "2") {
                    GotoApp.navigate("goto://webview?web_url=$curUrl")
                } else {
                    // Decoding first means encoded separators become real ones before parsing,
                    // e.g. %3F becomes ?, so the host and the query parameters can be read.
                    val url = Uri.decode(curUrl)
                    url ?: return@setListener
                    val parse = Uri.parse(url)
                    if (TextUtils.equals("chatList", parse?.host)) {
                        val checkRoomListEvent = CheckRoomListEvent()
                        // A link such as <scheme>://chatList?page=follow selects position 1, and
                        // any other or missing page value selects 0.
                        if (TextUtils.equals("follow", parse?.getQueryParameter("page"))) {
                            checkRoomListEvent.position = 1
                        } else {
                            checkRoomListEvent.position = 0
                        }
                        EventBus.getDefault().post(checkRoomListEvent)
                    }else if (TextUtils.equals("social",parse?.host)){
                        EventBus.getDefault().post(MainGotoEvent().setUrl(url))
                    }else if (TextUtils.equals("profile",parse?.host)){
                        val actorUid = parse?.getQueryParameter("uid")
                        // Opening your own profile posts MainGotoEvent with the full URL, while
                        // another uid goes to LoginRouter as actor_id.
                        if (TextUtils.equals(LoginRouter.getUserId(),actorUid)){
                            EventBus.getDefault().post(MainGotoEvent().setUrl(url))
                        }else{
                            val bundle = Bundle()
                            bundle.putString("actor_id",actorUid)
                            LoginRouter.gotoOtherProfile(bundle)
                        }
                    }else if (TextUtils.equals(parse?.host,"imChat")){
                        // A chat link that carries the current user's own uid is dropped without
                        // navigating.
                        if (!TextUtils.equals(parse?.getQueryParameter("uid"),LoginRouter.getUserId())){
                            GotoApp.navigate(url)
                        }
                    } else {
                        GotoApp.navigate(url)
                    }
                }
            }
        }
        banner.refresh(bean.banner)
    }

    fun onResume(){
        banner.onResume()
    }


    fun onPause(){
        banner.onPause()
    }

    /**
     * This property is initialized when the holder is constructed, before any update call can read
     * it.
     */
    private val iCarouselView = object :BannerView.IBannerView{
        override fun getView(context: Context)=ImageView(context).apply {
            this.scaleType = ImageView.ScaleType.CENTER_CROP
        }


        override fun update(itemView: View, entity: BannerEntity) {
            ImageLoaderUtil.loadImage(entity.pic, 0, itemView as ImageView, UIUtils.getPixels(7f), false, 0)
            // The tap listener in update reads this tag to find which banner was pressed.
            itemView.setTag(R.id.tag_carousel,entity)
        }

    }
}
