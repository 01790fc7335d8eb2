/*
 * Callback contract for gift dialog events, receiving a type string, a string map of data and the
 * dialog itself.
 */
package com.biz.roomapi.interview

import android.app.Dialog

interface RoomGiftDialogInterface {


    fun giftCallBack(type:String,datamap:Map<String,String>,dialog: Dialog)
}
