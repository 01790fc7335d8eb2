package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.accountapi.friend.FriendRouter
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.entity.RoomItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RoomRepository {

    companion object {

        /**
         * The result is always true and only means the call returned; the response is never read,
         * so a failure can reach the caller only as an exception, never as false.
         */
        suspend fun addFriend(params: HashMap<String, String>): Boolean = withContext(Dispatchers.IO) {
            FriendRouter.friendService.applyFriend(params)
            true
        }

        /**
         * Same contract as addFriend: true is the only value returned, and the response is
         * ignored.
         */
        suspend fun addRoomManager(
                roomId: String,
                userId: String
        ): Boolean = withContext(Dispatchers.IO) {
            val roomApi = RetrofitFactory.getApi(RoomApi::class.java)
            roomApi.addRoomManager(roomId, userId, LoginRouter.userId)
            true
        }

        suspend fun applySeat(
            params: HashMap<String, String>
        ): Boolean = withContext(Dispatchers.IO) {
            val roomApi = RetrofitFactory.getApi(RoomApi::class.java)
            roomApi.applySeat(params)
            true
        }

        suspend fun asyncQueryRoomInfo(
                params: MutableMap<String, String>
        ): Boolean = withContext(Dispatchers.IO) {
            // Overwrites any "uid" the caller set, and writes into the caller's own map rather
            // than a copy.
            params["uid"] = LoginRouter.userId
            val roomApi = RetrofitFactory.getApi(RoomApi::class.java)
            roomApi.asyncQueryRoomInfo(params)
            true
        }

        suspend fun cancelBlock(params: HashMap<String, String>): Boolean = withContext(Dispatchers.IO) {
            FriendRouter.friendService.removeBlock(params)
            true
        }

        suspend fun changeChatPlay(
                params: Map<String, String>
        ): Any? = withContext(Dispatchers.IO) {
            val roomApi = RetrofitFactory.getApi(RoomApi::class.java)
            val response = roomApi.changeRoomBg(params)
            response.parseApiResponse()
        }

        suspend fun clearScreenMessage(
            roomId: String
        ): Boolean = withContext(Dispatchers.IO) {
            val roomApi = RetrofitFactory.getApi(RoomApi::class.java)
            val uid = LoginRouter.userId
            roomApi.clearScreenMessage(roomId, uid)
            true
        }

        suspend fun createRoom(): RoomItemEntity = withContext(Dispatchers.IO) {
            val param = HashMap<String, String>()
            param["uid"] = LoginRouter.userId
            // These fixed values are repeated in the two-argument overload below; change both
            // together.
            param["modeId"] = "1"
            // With no name given, the nickname fills both roomName and notice.
            param["roomName"] = LoginRouter.nickName
            param["notice"] = LoginRouter.nickName
            param["seatState"] = "1"
            param["channelType"] = "1"

            val retApi = RetrofitFactory.getApi(RoomApi::class.java)
            val apiResponse = retApi.createRoom(param)
            apiResponse.parseApiResponse()
        }

        /**
         * Same fixed fields as the overload above; only roomName and notice come from the caller.
         */
        suspend fun createRoom(roomName: String, notice: String): RoomItemEntity = withContext(Dispatchers.IO) {
            val param = HashMap<String, String>()
            param["uid"] = LoginRouter.userId
            param["modeId"] = "1"
            param["roomName"] = roomName
            param["notice"] = notice
            param["seatState"] = "1"
            param["channelType"] = "1"

            val retApi = RetrofitFactory.getApi(RoomApi::class.java)
            val apiResponse = retApi.createRoom(param)
            apiResponse.parseApiResponse()
        }

        suspend fun deleteFriend(params: HashMap<String, String>): Boolean = withContext(Dispatchers.IO) {
            FriendRouter.friendService.deleteFriend(params)
            true
        }
    }
}
