/*
 * Routing contract, looked up through ARouter's IProvider mechanism, that lets other modules act
 * on the current room without depending on its implementation. Callers can change channel, leave
 * or minimize the room, query game and id state, and trigger gift and push-dialog UI.
 */
package com.biz.roomapi.service

import android.app.Activity
import android.app.Dialog

import com.alibaba.android.arouter.facade.template.IProvider

interface RoomService : IProvider {

    /**
     * 切换频道
     */
    fun switchRoomPage(tag:String?)

    /**
     * 退出房间
     */
    fun quitRoom(reason:String)

    /**
     * 房间最小化
     */
    fun minimizeRoom()

    /**
     * check房间中是否正在游戏
     */
    fun checkRoomByGame():Boolean

    /**
     * 关闭FloatWindow
     */
    fun floatWindowClose()

    /**
     * 获取当前房间id
     */
    fun getCurrentRoomId(): String

    fun openGift(open: Boolean)

    /**预加载礼物资源*/
    fun preGiftResource()


    /**
     * 显示添加用户推送的dialog
     */
    fun showAddUserPushDialog(activity: Activity, avatar: String?): Dialog?

    /**
     * 更新房间官方标识
     */
    fun updateRoomOfficial(params: Map<String, List<String>>)
}
