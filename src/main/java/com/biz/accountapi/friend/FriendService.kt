/*
 * Declares the friend operations as an ARouter IProvider, so callers get an implementation by
 * route, as FriendRouter does, and not by constructor. The map-based methods take request
 * parameters, most with an optional FriendCallback. updateFriendStatus is overloaded: once with a
 * map and a callback, and once with a uid and a type string.
 */
package com.biz.accountapi.friend

import com.alibaba.android.arouter.facade.template.IProvider
import com.biz.accountapi.callback.FriendCallback
import com.biz.accountapi.callback.NormalCallBack

interface FriendService: IProvider {
    fun destroy()
    /**
     * The callback defaults to null; Java callers must still pass it, because Kotlin default
     * arguments aren't visible from Java.
     */
    fun deleteFriend(params: HashMap<String,String>?, callback: FriendCallback? = null)
    fun applyFriend(params: HashMap<String,String>?, callback: FriendCallback? = null)
    fun acceptFriend(params: HashMap<String,String>?)
    fun removeBlock(params: HashMap<String,String>?, callback: FriendCallback? = null)
    fun updateFriendStatus(map: Map<String, String>?, callback: FriendCallback? = null)
    fun getFriendRequestUnreadCount(): Int
    fun clearFriendRequestUnreadCount()
    fun updateFriendRequestUnreadCount(count:Int)
    fun appliedFriendRefresh(remoteUid: String)         //加别人为好友操作时间的ui更新
    fun autoBeFriendRefresh(remoteUid: String)
    fun updateFriendStatus(remoteUid: String?, friendType: String) //手动更新好友状态
    fun removeBeApply(userId: String)                   //移除申请中的好友请求
    fun followActorUser(mActorId: Int, isFollow: Boolean, callBack: NormalCallBack) //关注演员
}
