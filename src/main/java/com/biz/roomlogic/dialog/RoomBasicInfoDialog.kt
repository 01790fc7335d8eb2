/*
 * Shows the current room's ID, title, user count, notice and a horizontal row of hosts. Each
 * show() runs initview(), which sets the ID at once, then queries the room profile on an IO
 * coroutine and applies the result on the main thread. Host rows come from HosterAdapter and its
 * ViewHolder. Tapping a row sends SHOW_USER_PROFILE with that host's uid through
 * RoomNotificationCenter.
 */
package com.biz.roomlogic.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.api.RoomRepository
import com.biz.roomlogic.entity.ListUserProfile
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.ClickValidUtil
import com.biz.widget.BaseDialog
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import kotlinx.android.synthetic.main.dialog_roombasicinfo.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RoomBasicInfoDialog(context: Context) : BaseDialog(context) {
    override fun getLayout(): Int {
        return R.layout.dialog_roombasicinfo
    }

    /**
     * Holds the latest room-profile load, which initview() cancels before it starts a new one.
     */
    private var job: Job? = null
    
    /**
     * Each showing fetches the room data again, so changes made since the last show are picked up.
     */
    override fun show() {
        super.show()
        initview()
    }
    
    var mcontext: Context;
    
    init {
        mcontext = context
        init()
        
    }
    
    fun initview() {
        roomid_tv.setText("ID：" + RoomInfoHelper.getInstance().roomId)
        manage_rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        // Cancelling here keeps an older, slower response from overwriting a newer one. job is
        // non-null whenever the !! runs.
        if (job != null && !job?.isCancelled!!) {
            job?.cancel()
        }
        // load the room details on IO, then fill the views on the main thread
        job = GlobalScope.launch(Dispatchers.IO) {
            var result = RoomRepository.queryProfileRoom(RoomInfoHelper.getInstance().roomId)
            // Views are touched only on the main thread. This child coroutine is cancelled along
            // with job.
            launch(Dispatchers.Main) {
                
                val hostList = result.hostList
                // When hostList is null, the previous adapter, if any, stays in place.
                if (hostList != null) {
                    manage_rv.adapter = HosterAdapter(context).apply {
                        refreshList(hostList)
                    }
                }
                roomtitle_tv.setText(result.roomName)
                usercount_tv.setText("房间人数：" + result.roomUserNum)
                publish_tv.setText("房间公告\n" + result.notice)
            }
        }
        
    }
    
    class HosterAdapter(context: Context) : BaseAdapter<ListUserProfile>(context) {
        override fun getLayoutResId(viewType: Int): Int {
            return R.layout.room_dialog_basicinfo_hoster
        }
        
        override fun getViewHolder(
            viewType: Int,
            view: View
        ): BaseViewHolder<*> = ViewHolder(view, context)
    }
    
    /**
     * The click listener is set once here, so it reads the bound profile from the view tag that
     * update() sets on every bind.
     */
    class ViewHolder(view: View, mcontext: Context) :
        BaseViewHolder<ListUserProfile>(view) {
        var avatar: ImageView = findViewById(R.id.avatar)
        var level: ImageView = findViewById(R.id.level)
        var mmcontext: Context = mcontext
        
        init {
            itemView.setOnClickListener {
                // Taps that fail the clickValiShortest() check are ignored.
                if (!ClickValidUtil.clickValiShortest()) {
                    return@setOnClickListener
                }
                val bean = it.getTag(R.id.id_room_audience_key) as ListUserProfile
                RoomNotificationCenter.getInstances()
                    .sendNotification(RoomObserver.SHOW_USER_PROFILE, bean.uid)
            }
        }
        
        override fun update(bean: ListUserProfile) {
            Glide.with(mmcontext).load(bean.photo)
                .error(R.drawable.room_default_head)
                .transform(CircleCrop())
                .into(avatar)
            
            // Only userRole 100 shows the level image, loaded from room_icon_own. Every other role
            // sets GONE, so a recycled row drops an earlier badge.
            if (bean.userRole == 100) {
                level.visibility = View.VISIBLE
                ImageLoaderUtil.loadDrawableImage(R.drawable.room_icon_own, 0, level, 0, false, -1)
            } else {
                level.visibility = View.GONE
            }
            itemView.setTag(R.id.id_room_audience_key, bean)
            
        }
    }
}
