/*
 * Implements the room service that other modules reach through its ARouter path, mostly by
 * forwarding to room singletons or posting EventBus events for room screens to handle. init is
 * expected to run first: it registers this object for language changes, sets up the room database
 * manager and calls initMK when a context is given, stores the application context in RoomKit and
 * installs the global gift-effect config. After a language change, languageObserver pushes a fresh
 * user-agent string to OLKit. showAddUserPushDialog rate-limits a notification prompt through two
 * key-value entries.
 */
package com.biz.roomlogic.service

import com.alibaba.android.arouter.facade.annotation.Route
import com.biz.roomapi.path.RoomPath
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils

import androidx.core.app.NotificationManagerCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.biz.accountapi.LoginRouter
import com.biz.gift.gifteffect.GiftEffectHelper
import com.biz.gift.gifteffect.bean.im.GiftInfoBean
import com.biz.language.LanguageController
import com.biz.language.LanguageNotification
import com.biz.language.LanguageObserve
import com.biz.olweb.OLKit
import com.biz.roomapi.service.RoomService
import com.biz.roomlogic.AddFriendPushDialog
import com.biz.roomlogic.R
import com.biz.roomlogic.RoomKit
import com.biz.roomlogic.db.RoomObManager
import com.biz.roomlogic.event.MinimizeRoomEvent
import com.biz.roomlogic.event.SwitchRoomTagEvent
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.gift.panel.GiftPanelCache
import com.biz.roomlogic.util.getMMUA
import com.biz.roomlogic.util.initMK
import com.biz.roomlogic.util.RoomOfficialHelper
import com.biz.utils.kv.KVDelegate
import com.biz.widget.floatwindow.FloatWindow

import org.greenrobot.eventbus.EventBus

/**
 *@feat RoomService 的实现类
 */

@Route(path = RoomPath.SERVICE_ROOM)
class RoomServiceImpl : RoomService, LanguageObserve {
    override fun openGift(open: Boolean) {
    }

    /**
     * Falls back to an empty string when no room id is set, so callers can test with isEmpty
     * instead of null.
     */
    override fun getCurrentRoomId(): String = RoomInfoHelper.getInstance().roomId ?: ""

    override fun init(context: Context?) {
        // Registered under the key "RoomServiceImpl"; languageObserver at the bottom of this class
        // then runs on each language notification.
        LanguageNotification.addObserve("RoomServiceImpl", this)

        // With a null context the database and initMK steps are skipped, but RoomKit below still
        // receives null.
        context?.run {
            RoomObManager.instance.init(context)
            initMK(this)
        }

        RoomKit.setContext(context?.applicationContext)
        // Replaces the global config on every init call; the gift description is the localized
        // gift_send_to format filled with the receiver's name.
        GiftEffectHelper.config = object : GiftEffectHelper.Config {
            override fun createDescMessage(giftInfoBean: GiftInfoBean): String {
                val format = LanguageController.getInstance().getString(R.string.gift_send_to)
                return String.format(format, giftInfoBean.receiver.name)
            }

            override fun getUid(): String {
                return LoginRouter.getUserId()
            }
        }
    }

    override fun checkRoomByGame(): Boolean {
        // Resolves the service through the "/room/service" path instead of using this instance;
        // the hard cast throws if navigation yields null or another type.
        val roomService = ARouter.getInstance().build("/room/service").navigation() as RoomService
        val roomId = roomService.getCurrentRoomId()
        return !TextUtils.isEmpty(roomId)
    }

    override fun floatWindowClose() {
        FloatWindow.destroy()
    }

    override fun switchRoomPage(tag: String?) {
        EventBus.getDefault().post(SwitchRoomTagEvent().setRoomTag(tag))
    }

    override fun minimizeRoom() {
        EventBus.getDefault().post(MinimizeRoomEvent())
    }

    override fun preGiftResource() {
        GiftPanelCache.instance.cacheGiftEffect()
    }

    override fun quitRoom(reason: String) {
        RoomInfoHelper.getInstance().quitRoom(reason)
    }

    override fun showAddUserPushDialog(activity: Activity, avatar: String?): Dialog? {
        // Nothing is shown when notifications are already enabled.
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return null
        }
        // A missing key reads as 0, so on first use the interval equals the current epoch time and
        // the dialog shows.
        val lastTime = KVDelegate.getInstance().getLong("add_friend_key_day", 0)
        val now = System.currentTimeMillis()
        // The absolute value makes a stored time in the future count as elapsed time too.
        var interval = Math.abs(now - lastTime)
        val notPrompt = KVDelegate.getInstance().getBool("add_friend_key_not_prompt", false)
        // Both thresholds fit in Int: 604,800,000 ms (7 days) when the not-prompt flag is set,
        // otherwise 86,400,000 ms (1 day).
        val check = if (notPrompt) {
            7 * 24 * 60 * 60 * 1000
        } else {
            24 * 60 * 60 * 1000
        }
        // Example with the flag off: last shown 25 hours ago gives 90,000,000 > 86,400,000, so the
        // dialog shows; exactly 24 hours returns null.
        if (interval <= check) {
            return null
        }

        val dialog = AddFriendPushDialog(activity)
        dialog.show(avatar)
        // The timestamp is saved only after a dialog is shown, so suppressed calls do not restart
        // the waiting period.
        KVDelegate.getInstance().save("add_friend_key_day", now)
        return dialog
    }

    override fun updateRoomOfficial(params: Map<String, List<String>>) {
        RoomOfficialHelper.getInstance().update(params)
    }

    override fun languageObserver(id: Int, vararg objects: Any?) {
        // Ignores id and objects and recomputes the user agent on every notification.
        OLKit.getConfig().setMKUA(getMMUA())
    }
}
