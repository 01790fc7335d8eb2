/*
 * ARouter provider contract that builds a gift Dialog for a given Activity and actor id.
 */
package com.biz.roomapi.service

import android.app.Activity
import android.app.Dialog

import com.alibaba.android.arouter.facade.template.IProvider

interface MainRoomService : IProvider {
    fun showGiftDialog(activity: Activity, actorId:Int):Dialog
}
