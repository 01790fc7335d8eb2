/*
 * Turns ARouter lookups into static calls for friend features. Most methods resolve the provider
 * at FRIEND_SERVER, cast it to FriendService and forward the call. The others open the request or
 * list screens with slide transitions, or fetch the list and recent fragments. Nothing is cached
 * here, so each call repeats the route lookup. @JvmStatic lets Java callers use these as plain
 * static methods.
 */
package com.biz.accountapi.friend

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.biz.accountapi.R
import com.biz.accountapi.callback.NormalCallBack

object FriendRouter {

    @JvmStatic
    fun getFriendRequestUnreadCount(): Int {
        // The cast is to a non-null type, so if navigation returns null, Kotlin throws instead of
        // returning a count.
        return (ARouter.getInstance().build(FriendPath.FRIEND_SERVER)
            .navigation() as FriendService).getFriendRequestUnreadCount()
    }

    @JvmStatic
    fun clearFriendRequestUnreadCount() {
        (ARouter.getInstance().build(FriendPath.FRIEND_SERVER)
            .navigation() as FriendService).clearFriendRequestUnreadCount()
    }

    @JvmStatic
    fun updateFriendRequestUnreadCount(count: Int) {
        (ARouter.getInstance().build(FriendPath.FRIEND_SERVER)
            .navigation() as FriendService).updateFriendRequestUnreadCount(count)
    }

    @JvmStatic
    fun appliedFriendRefresh(remoteUid: String?) {
        val service = ARouter.getInstance().build(FriendPath.FRIEND_SERVER).navigation() as FriendService
        // The !! makes a null remoteUid throw NullPointerException here, because the service
        // method takes a non-null String.
        service.appliedFriendRefresh(remoteUid!!)
    }

    @JvmStatic
    fun gotoFriendRequest(bundle: Bundle?) {
        // Passes the same two animations that gotoFriendList uses, together with the caller's
        // bundle as extras.
        ARouter.getInstance().build(FriendPath.FRIEND_REQUEST)
            .withTransition(R.anim.anim_right_to_left, R.anim.anim_left_to_right)
            .with(bundle)
            .navigation()
    }

    @JvmStatic
    fun gotoFriendList(bundle: Bundle?) {
        ARouter.getInstance().build(FriendPath.FRIEND_LIST_PAGE)
                .withTransition(R.anim.anim_right_to_left, R.anim.anim_left_to_right)
                .with(bundle)
                .navigation()
    }


    @JvmStatic
    fun getFriendListFragment(bundle: Bundle?): Fragment? {
        // The cast to a nullable type lets a null navigation result come back as null instead of
        // throwing.
        return ARouter.getInstance().build(FriendPath.FRIEND_LIST_FRAGMENT).with(bundle).navigation() as Fragment?
    }

    @JvmStatic
    fun getRecentListFragment(bundle: Bundle?): Fragment? {
        return ARouter.getInstance().build(FriendPath.FRIEND_RECENT).with(bundle).navigation() as Fragment?
    }


    /**
     * Exposes the provider so callers can reach service methods that this object doesn't wrap,
     * such as applyFriend or deleteFriend.
     */
    @JvmStatic
    fun getFriendService(): FriendService {
        return ARouter.getInstance().build(FriendPath.FRIEND_SERVER).navigation() as FriendService
    }

    @JvmStatic
    fun autoBeFriendRefresh(remoteUid: String?){
        val service = ARouter.getInstance().build(FriendPath.FRIEND_SERVER).navigation() as FriendService
        // A null remoteUid throws here for the same reason as in appliedFriendRefresh.
        service.autoBeFriendRefresh(remoteUid!!)
    }

    /**
     * Calls the uid-and-type overload of updateFriendStatus, not the map-based one.
     */
    @JvmStatic
    fun updateFriendStatus(remoteUid: String?, friendType :String) {
        (ARouter.getInstance().build(FriendPath.FRIEND_SERVER)
                .navigation() as FriendService).updateFriendStatus(remoteUid, friendType)
    }

    @JvmStatic
    fun removeBeApply(remoteUid: String){
        (ARouter.getInstance().build(FriendPath.FRIEND_SERVER)
                .navigation() as FriendService).removeBeApply(remoteUid)
    }

    /**
     * Forwards to followActorUser under a different name and passes the callback through
     * unchanged.
     */
    @JvmStatic
    fun followOtherUser(mActorId: Int, isFollow: Boolean, callBack: NormalCallBack){
        (ARouter.getInstance().build(FriendPath.FRIEND_SERVER)
            .navigation() as FriendService).followActorUser(mActorId,isFollow,callBack)
    }
}
