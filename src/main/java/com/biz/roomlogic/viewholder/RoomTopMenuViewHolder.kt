/*
 * Binds one entry of the room's top menu and handles its clicks. update stores the RoomMenuEntity
 * as the item view's tag and draws the icon, name and red dot; the listener set once in init reads
 * that tag back, closes the top menu panel, and branches on the entity id to quit, show panels or
 * dialogs, navigate, or post events. Ids 5, 12, 4 and 7 check RoomInfoHelper roles first, and a
 * denied click shows a toast and stops. For ids 5, 12, 4, 6 and 7 a click on an entry with a red
 * dot clears the flag, redraws the item through the adapter, saves a per-entry KV key and posts
 * TopMenuShowRoHideDotEvent.
 */
package com.biz.roomlogic.viewholder

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.biz.imageloader.ImageLoaderUtil
import com.biz.language.LanguageController
import com.biz.roomapi.RoomObserver
import com.biz.roomapi.router.RoomRouter
import com.biz.roomlogic.R
import com.biz.roomlogic.adapter.RoomTopMenuAdapter
import com.biz.roomlogic.entity.RoomMenuEntity
import com.biz.roomlogic.module.event.KeepRoomEvent
import com.biz.roomlogic.module.event.TopMenuShowRoHideDotEvent
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.kv.KVDelegate
import com.biz.utils.toast.ToastUtils
import com.biz.widget.basepage.BaseViewHolder

class RoomTopMenuViewHolder(itemView: View) : BaseViewHolder<RoomMenuEntity>(itemView) {

    private var icon: ImageView? = null
    private var redDot: View? = null
    private var name: TextView? = null

    /**
     * Optional; without it a cleared red dot changes only the entity, and the view keeps showing
     * the dot until it is bound again.
     */
    private var adapter: RoomTopMenuAdapter? = null

    init {
        icon = itemView.findViewById(R.id.icon)
        redDot = itemView.findViewById(R.id.redDot)
        name = itemView.findViewById(R.id.name)

        // The listener reads the tag that update sets, so a click before the first update finds no
        // entity and does nothing.
        itemView.setOnClickListener { clickedView-> handleClick(clickedView) }
    }

    private fun handleClick(clickedView: View){
        if(!ClickValidUtil.clickValiShortest()){
            return
        }
        val temp = itemView.tag
        if(temp is RoomMenuEntity){
            // Sent before the id branch, so the panel closes even when a later permission check
            // rejects the click or the id matches no branch.
            RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_ROOM_TOP_MENU_PANEL,false)
            when(temp.id){//退出
                10 -> {
                    RoomInfoHelper.getInstance().quitRoom("1")
                }//管理员
                // These ids need the room owner, while 4 and 7 also accept a manager.
                5 ,12-> {
                    if (!RoomInfoHelper.getInstance().isRoomOwn) {
                        ToastUtils.show(LanguageController.getInstance().getString("not_have_operate_permission",R.string.not_have_operate_permission))
                        return
                    }
                    RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_MANAGER_LIST)
                    if (temp.isShowRed) {
                        // The flag is cleared before notifyItemChanged so that the rebind through
                        // update hides the dot.
                        temp.isShowRed = false
                        adapter?.notifyItemChanged(this.adapterPosition)
                        KVDelegate.getInstance().save("key_clicked_menu_admin", true)
                        RoomEventHelper.postEvent(TopMenuShowRoHideDotEvent())
                    }

                    StatisticsUtils.with("8-25").send()
                }
                //房间设置
                4 -> {
                    if (!RoomInfoHelper.getInstance().isRoomManager && !RoomInfoHelper.getInstance().isRoomOwn) {
                        ToastUtils.show(LanguageController.getInstance().getString("not_have_operate_permission",R.string.not_have_operate_permission))
                        return
                    }
                    // A missing roomId ends the click silently after the permission check: no
                    // navigation, the red dot stays, and no statistic is sent.
                    val roomId = RoomInfoHelper.getInstance().roomId ?: return
                    val bundle = Bundle()
                    bundle.putString("room_id", roomId)
                    RoomRouter.gotoRoomInfo(bundle)

                    if (temp.isShowRed) {
                        temp.isShowRed = false
                        adapter?.notifyItemChanged(this.adapterPosition)
                        KVDelegate.getInstance().save("key_clicked_menu_setting", true)
                        RoomEventHelper.postEvent(TopMenuShowRoHideDotEvent())
                    }

                    StatisticsUtils.with("8-26").send()
                }

                6 -> {
                    RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_SHARE_DIALOG)
                    if (temp.isShowRed) {
                        temp.isShowRed = false
                        adapter?.notifyItemChanged(this.adapterPosition)
                        KVDelegate.getInstance().save("key_clicked_menu_share", true)
                        RoomEventHelper.postEvent(TopMenuShowRoHideDotEvent())
                    }
                    // A missing roomId is reported as an empty string; an owner counts as "1" even
                    // if also a manager, a manager as "2", anyone else as "3".
                    val shareRoomId = RoomInfoHelper.getInstance().roomId ?: ""
                    val userType = if (RoomInfoHelper.getInstance().isRoomOwn) {
                        "1"
                    } else {
                        if (RoomInfoHelper.getInstance().isRoomManager) {
                            "2"
                        } else {
                            "3"
                        }
                    }
                    StatisticsUtils.with("8-9")
                        .addEventInfo("share_room_id", shareRoomId, "user_type", userType)
                        .send()
                }

                7 -> {
                    if (!RoomInfoHelper.getInstance().isRoomManager && !RoomInfoHelper.getInstance().isRoomOwn) {
                        ToastUtils.show(LanguageController.getInstance().getString("not_have_operate_permission",R.string.not_have_operate_permission))
                        return
                    }
                    RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_CLEAR_MSG_DIALOG)
                    if (temp.isShowRed) {
                        temp.isShowRed = false
                        adapter?.notifyItemChanged(this.adapterPosition)
                        KVDelegate.getInstance().save("key_clicked_menu_clean", true)
                        RoomEventHelper.postEvent(TopMenuShowRoHideDotEvent())
                    }

                    StatisticsUtils.with("8-24").send()
                }
                //保持房间
                8 -> {
                    RoomEventHelper.postEvent(KeepRoomEvent())
                }
                //举报
                9 -> {
                    // substringAfter returns the whole id when it has no "-", and toInt throws on
                    // non-numeric text; the exception is caught and printed, so nothing opens (for
                    // example "abc-123" gives 123, "abc" fails).
                    try {
                        val roomId = RoomInfoHelper.getInstance().roomId ?: return
                        // Room ids read "<prefix>-<owner uid>": the report is about the owner.
                        val id = roomId.substringAfter("-").toInt()
                        RoomRouter.gotoReportActivity(id)
                    }catch (ex:Exception){
                        ex.printStackTrace()
                    }
                }

                11 -> {
                    // Unlike id 4, this branch has no permission check and puts roomId into the
                    // bundle even when it is null.
                    val bundle = Bundle()
                    bundle.putString("room_id", RoomInfoHelper.getInstance().roomId)
                    RoomRouter.gotoRoomNewInfo(bundle)
                }
            }
        }
    }

    /**
     * The tag is set here because handleClick identifies the entry only through itemView.tag.
     */
    override fun update(bean: RoomMenuEntity) {
        itemView.tag = bean
        icon?.setImageResource(bean.iconId)
        name?.text = bean.name
        redDot?.visibility = if(bean.isShowRed) View.VISIBLE else View.GONE
    }

    fun setAdapter(adapter: RoomTopMenuAdapter):RoomTopMenuViewHolder{
        this.adapter = adapter
        return this
    }

    /**
     * Cancels any image task still tied to the icon view when the holder is recycled.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        ImageLoaderUtil.cancelImageTask(icon)
    }

}
