/*
 * Router-registered service that builds gift dialogs and reports a city name. Both showGiftDialog
 * overloads only construct a GiftDialog and return it, without showing it here.
 * getLocationCityName registers a listener with the shared LocationHelper and then starts
 * location, so the result arrives later through the callback.
 */
package com.biz.yuanyue.server

import android.app.Activity
import android.app.Dialog
import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.biz.roomapi.interview.GeneralInterfaceview
import com.biz.roomapi.path.RoomPath
import com.biz.roomapi.interview.RoomGiftDialogInterface
import com.biz.roomapi.router.GiftRoomService
import com.biz.yuanyue.dialog.GiftDialog
import com.biz.yuanyue.helper.LocationHelper
import com.biz.yuanyue.helper.SharedPreferenceHelper

@Route(path = RoomPath.SERVICE_GIFTDIALOG)
class GiftdialogServiceImpl: GiftRoomService {
    override fun showGiftDialog(activity: Activity, actorId: Int): Dialog? {
        return GiftDialog(activity,actorId)
    }

    override fun showGiftDialog(
        activity: Activity,
        actorId: Int,
        roomId: String,
        callback: RoomGiftDialogInterface?
    ): Dialog? {
        return GiftDialog(activity,actorId,roomId,callback)
    }

    override fun init(context: Context?) {
    }

    override fun getLocationCityName(activity: Activity, callback: GeneralInterfaceview) {
        // The listener is registered before startLocation runs, so it is in place when a result
        // comes back.
        LocationHelper.get().getLocation { flag: Boolean ->
            if (flag) {
                val map: MutableMap<String, String> = HashMap()
                // On success, the city is read from the map-city preference.
                map["cityname"] = SharedPreferenceHelper.getMapCity(activity)
                callback.getResultCallBack(map)
            } else {
                val map: MutableMap<String, String> = HashMap()
                // On failure, the stored city preference is used instead, so either branch gives
                // the callback a map whose single key is cityname.
                map["cityname"] = SharedPreferenceHelper.getCity(activity)
                callback.getResultCallBack(map)
            }
        }
        LocationHelper.get().startLocation()
    }
}
