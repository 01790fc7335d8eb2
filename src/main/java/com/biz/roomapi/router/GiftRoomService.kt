/*
 * Declares the gift-dialog provider contract that RoomRouter resolves through ARouter at
 * RoomPath.SERVICE_GIFTDIALOG. Extending IProvider lets ARouter create an implementation and
 * return it from that path.
 */
package com.biz.roomapi.router

import android.app.Activity
import android.app.Dialog
import com.alibaba.android.arouter.facade.template.IProvider
import com.biz.roomapi.interview.GeneralInterfaceview
import com.biz.roomapi.interview.RoomGiftDialogInterface

interface GiftRoomService : IProvider {


    /**
     * Shortest overload, taking only the actor id. It returns Dialog?, so callers must handle
     * null.
     */
    fun showGiftDialog(activity: Activity, actorId: Int): Dialog?


    fun showGiftDialog(activity: Activity, actorId: Int, roomId: String, callback: RoomGiftDialogInterface?): Dialog?



    fun getLocationCityName(activity: Activity, callback: GeneralInterfaceview)



}
