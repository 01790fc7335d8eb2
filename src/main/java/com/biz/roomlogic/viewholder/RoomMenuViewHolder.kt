/*
 * Binds one tile of the in-room tool menu and handles taps on it. update stores the RoomMenuEntity
 * in the view tag and shows the red dot from isShowRed. It also greys out and disables every tile
 * except id 0 while the adapter reports isDisableTool. A tap hides the menu, sends a statistics
 * event and, by id, shows the music panel (0) or sends dice (1), slot machine (2) or finger game
 * (3), each only when the user holds a seat. The first accepted use clears the red dot, redraws
 * the tile, saves a flag through KVDelegate and posts RoomMenuClickEvent. setAdapter must be
 * called before binding, or the isDisableTool check and the redraw are skipped.
 */
package com.biz.roomlogic.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.biz.imageloader.ImageLoaderUtil
import com.biz.language.LanguageController
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.adapter.RoomMenuAdapter
import com.biz.roomlogic.entity.RoomMenuEntity
import com.biz.roomlogic.module.event.RoomMenuClickEvent
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.module.helper.RoomImHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.kv.KVDelegate
import com.biz.utils.toast.ToastUtils
import com.biz.widget.basepage.BaseViewHolder

class RoomMenuViewHolder(itemView:View) : BaseViewHolder<RoomMenuEntity>(itemView){
    private val icon : ImageView ?= itemView.findViewById(R.id.icon)
    private val redDot : View? = itemView.findViewById(R.id.redDot)
    private var name : TextView ?= itemView.findViewById(R.id.name)
    private var adapter: RoomMenuAdapter?=null

    init {
        itemView.setOnClickListener {
            // Android does not deliver clicks to a disabled view, so greyed-out tiles never get
            // here, and the debounce drops rapid repeated taps.
            if(!ClickValidUtil.clickValiShortest()) return@setOnClickListener
            val bean = itemView.tag as? RoomMenuEntity ?: return@setOnClickListener
            // The menu is hidden for every tap that passes the checks above, even for an id with
            // no branch below.
            RoomNotificationCenter.instances.sendNotification(RoomObserver.SHOW_MENU,false)
            when (bean.id) {
                0 -> {
                    val roomId = RoomInfoHelper.instance.roomId
                    if (roomId != null) {
                        // user_type is "1" for the owner, "2" for a manager and "3" otherwise. The
                        // owner check comes first, so an owner who is also a manager reports "1".
                        // The event is skipped when roomId is null, but the rest of the branch
                        // still runs.
                        StatisticsUtils.with("8-7")
                            .addEventInfo("room_id",roomId,"user_type",
                                when{
                                    RoomInfoHelper.instance.isRoomOwn -> "1"
                                    RoomInfoHelper.instance.isRoomManager -> "2"
                                    else -> "3"
                                }
                            )
                            .send()
                    }
                    if (RoomInfoHelper.instance.isRoomOwn || RoomInfoHelper.instance.isRoomManager) {
                        // A seat id of 0 or more counts as seated, and a negative id gets the
                        // music_need_mic toast instead.
                        if (RoomInfoHelper.instance.mySeatId >= 0) {
                            RoomNotificationCenter.instances.sendNotification(RoomObserver.SHOW_MUSIC_PANEL, true)
                            RoomNotificationCenter.instances.sendNotification(RoomObserver.SHOW_MUSIC_CONTROLLER, true)
                            // The dot is cleared only on a use that passes the checks, so a
                            // refused tap leaves it showing. notifyItemChanged rebinds the tile so
                            // update hides the dot, and the saved key records the click.
                            if (bean.isShowRed) {
                                bean.isShowRed = false
                                adapter?.notifyItemChanged(adapterPosition)
                                KVDelegate.getInstance().save("key_click_menu", true)
                                RoomEventHelper.postEvent(RoomMenuClickEvent())
                            }
                        } else {
                            ToastUtils.show(LanguageController.getInstance().getString(R.string.music_need_mic))
                        }
                    } else {
                        ToastUtils.show(LanguageController.getInstance().getString(R.string.room_tips_music_not_manager))
                    }
                }
                1 -> {
                    StatisticsUtils.with("8-29")
                        .send()
                    if (RoomInfoHelper.instance.mySeatId >= 0) {
                        // Here the dot is cleared before the dice is sent, while ids 2 and 3 send
                        // first and clear afterwards.
                        if (bean.isShowRed) {
                            bean.isShowRed = false
                            adapter?.notifyItemChanged(adapterPosition)
                            KVDelegate.getInstance().save(
                                    "key_clicked_menu_dice",
                                    true
                            )
                            RoomEventHelper.postEvent(RoomMenuClickEvent())
                        }
                        RoomImHelper.instance.sendDice()
                    } else {
                        ToastUtils.show(LanguageController.getInstance().getString(R.string.need_on_seat_first))
                    }
                }
                2 -> {
                    StatisticsUtils.with("8-31")
                        .send()
                    if (RoomInfoHelper.instance.mySeatId >= 0) {
                        RoomImHelper.instance.sendSlotMachine()
                        if (bean.isShowRed) {
                            bean.isShowRed = false
                            adapter?.notifyItemChanged(adapterPosition)
                            KVDelegate.getInstance().save(
                                "key_clicked_menu_tiger_machine",
                                true
                            )
                            RoomEventHelper.postEvent(RoomMenuClickEvent())
                        }
                    } else {
                        ToastUtils.show(LanguageController.getInstance().getString(R.string.need_on_seat_first))
                    }
                }
                3 -> {
                    StatisticsUtils.with("8-30")
                        .send()
                    if (RoomInfoHelper.instance.mySeatId >= 0) {
                        RoomImHelper.instance.sendFingerGame()
                        if (bean.isShowRed) {
                            bean.isShowRed = false
                            adapter?.notifyItemChanged(adapterPosition)
                            KVDelegate.getInstance().save(
                                "key_clicked_menu_finger_guess",
                                true
                            )
                            RoomEventHelper.postEvent(RoomMenuClickEvent())
                        }
                    } else {
                        ToastUtils.show(LanguageController.getInstance().getString(R.string.need_on_seat_first))
                    }
                }
            }

        }
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    fun setAdapter(adapter: RoomMenuAdapter):RoomMenuViewHolder{
        this.adapter = adapter
        return this
    }

    override fun update(bean: RoomMenuEntity) {
        itemView.tag = bean
        // Id 0 stays usable even while tools are disabled. Other ids follow adapter.isDisableTool,
        // and a null adapter leaves them enabled.
        if (bean.id == 0) {
            icon?.alpha = 1F
            itemView.isEnabled = true
        } else {
            if (adapter?.isDisableTool == true) {
                icon?.alpha = 0.5F
                itemView.isEnabled = false
            } else {
                icon?.alpha = 1F
                itemView.isEnabled = true
            }
        }
        icon?.setImageResource(bean.iconId)
        name?.text = bean.name
        redDot?.visibility = if (bean.isShowRed) View.VISIBLE else View.GONE
    }

    /**
     * Cancels any pending image load on the icon before the view is reused.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        ImageLoaderUtil.cancelImageTask(icon)
    }
}
