/*
 * Satisfies FriendService with empty friend-request, block and status methods and a zero unread
 * count. The only working member is followActorUser, which hands the follow change to
 * FocusRequester and reports back through NormalCallBack.
 */
package com.biz.yuanyue.server

import com.biz.accountapi.callback.FriendCallback
import com.biz.accountapi.callback.NormalCallBack
import com.alibaba.android.arouter.facade.annotation.Route
import com.biz.accountapi.friend.FriendPath
import com.biz.accountapi.friend.FriendService
import com.biz.yuanyue.base.BaseResponse
import com.biz.yuanyue.net.FocusRequester

@Route(path = FriendPath.FRIEND_SERVER)
class FriendServiceImpl : FriendService {
    override fun init(context: android.content.Context?) {
    }

    override fun getFriendRequestUnreadCount(): Int {
        return 0
    }

    override fun updateFriendRequestUnreadCount(count: Int) {
    }

    override fun clearFriendRequestUnreadCount() {
    }

    override fun destroy() {
    }

    override fun acceptFriend(params: HashMap<String, String>?) {
    }

    override fun appliedFriendRefresh(remoteUid: String) {
    }

    override fun autoBeFriendRefresh(remoteUid: String) {
    }

    override fun applyFriend(params: HashMap<String, String>?, callback: FriendCallback?) {
    }

    override fun removeBeApply(userId: String) {
    }

    override fun updateFriendStatus(remoteUid: String?, friendType: String) {
    }

    override fun deleteFriend(params: HashMap<String, String>?, callback: FriendCallback?) {
    }

    override fun removeBlock(params: HashMap<String, String>?, callback: FriendCallback?) {
    }

    override fun updateFriendStatus(map: Map<String, String>?, callback: FriendCallback?) {
    }

    /**
     * The request inverts isFollow. Example: actor 42 with isFollow true calls focus(42, false)
     * and, on success, callback("42", false).
     */
    override fun followActorUser(mActorId: Int, isFollow: Boolean, callBack: NormalCallBack) {
        // Only onSuccess is overridden, so callBack is reached only from a successful response.
        object : FocusRequester() {
            override fun onSuccess(response: BaseResponse<*>?, focus: Boolean) {
                callBack.callback(mActorId.toString(), !isFollow)
            }
        }.focus(mActorId, !isFollow)
    }
}
