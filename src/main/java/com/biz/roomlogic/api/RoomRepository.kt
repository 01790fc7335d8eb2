/*
 * Wraps room and friend network requests in suspend functions that switch to Dispatchers.IO, so
 * callers can await them from any coroutine context. Some methods get a RoomApi from
 * RetrofitFactory and call it directly; the rest delegate to top-level functions of the same name
 * in the com.biz.roomlogic.api package. Calls whose response is ignored return true once the
 * request completes without throwing; the others pass the response through parseApiResponse.
 * Several requests add the logged-in user's id from LoginRouter, which is read at call time.
 */
package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.accountapi.friend.FriendRouter
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.entity.RoomHotEntity
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.roomlogic.entity.RoomLeaveRoomEntity
import com.biz.roomlogic.entity.RoomListEntity
import com.biz.roomlogic.entity.RoomMediaEntity
import com.biz.roomlogic.invite_list.RoomInviteList
import com.biz.roomlogic.online_list.RoomOnlineList
import com.biz.roomlogic.room_bg.bean.RoomBackgroundList
import com.biz.roomlogic.roombg.bean.RoomBgListBean
import com.biz.roomlogic.roominfo.RoomManagerBean
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no instance state, and every operation is in the companion object, so callers never need
 * an instance.
 */
class RoomRepository {

    companion object {

        /**
         * Forwards params unchanged to the friend service's applyFriend and discards its result,
         * so true only means no exception escaped the call.
         */
        suspend fun addFriend(params: HashMap<String, String>): Boolean = withContext(Dispatchers.IO) {
            FriendRouter.getFriendService().applyFriend(params)
            true
        }

        /**
         * Sends the target user and, as a third argument, the logged-in user's id; the response is
         * ignored and true is returned if nothing throws.
         */
        @JvmStatic
        suspend fun addRoomManager(
                roomId: String,
                userId: String
        ): Boolean = withContext(Dispatchers.IO) {
            val roomApi = RetrofitFactory.getApi(RoomApi::class.java)
            roomApi.addRoomManager(roomId, userId, LoginRouter.getUserId())
            true
        }

        /**
         * Passes the caller's map as-is to RoomApi.applySeat; the response is discarded.
         */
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
            // Writes into the caller's own map, so any existing uid entry is overwritten with the
            // logged-in user's id and the caller sees that change after the call.
            params["uid"] = LoginRouter.getUserId()
            val roomApi = RetrofitFactory.getApi(RoomApi::class.java)
            roomApi.asyncQueryRoomInfo(params)
            true
        }

        /**
         * Like addFriend, this only forwards params to the friend service and reports true if
         * removeBlock returns without throwing.
         */
        suspend fun cancelBlock(params: HashMap<String, String>): Boolean = withContext(Dispatchers.IO) {
            FriendRouter.getFriendService().removeBlock(params)
            true
        }

        /**
         * Sends params through RoomApi.changeRoomBg and returns whatever parseApiResponse yields,
         * typed Any? so callers must cast or ignore it.
         */
        @JvmStatic
        suspend fun changeChatPlay(
                params: Map<String, String>
        ): Any? = withContext(Dispatchers.IO) {
            val roomApi = RetrofitFactory.getApi(RoomApi::class.java)
            val response = roomApi.changeRoomBg(params)
            response.parseApiResponse()
        }

        @JvmStatic
        suspend fun clearScreenMessage(
            roomId: String
        ): Boolean = withContext(Dispatchers.IO) {
            val roomApi = RetrofitFactory.getApi(RoomApi::class.java)
            // The uid is fetched inside the IO block, so it reflects whoever is logged in when the
            // request runs.
            val uid = LoginRouter.getUserId()
            roomApi.clearScreenMessage(roomId, uid)
            true
        }

        @JvmStatic
        suspend fun createRoom(): RoomItemEntity = withContext(Dispatchers.IO) {
            // Builds a room with fixed values: modeId, seatState and channelType are all "1", and
            // both roomName and notice are filled with the user's nickname.
            val param = HashMap<String, String>()
            param["uid"] = LoginRouter.getUserId()
            param["modeId"] = "1"
            param["roomName"] = LoginRouter.getNickName()
            param["notice"] = LoginRouter.getNickName()
            param["seatState"] = "1"
            param["channelType"] = "1"

            val retApi = RetrofitFactory.getApi(RoomApi::class.java)
            val apiResponse = retApi.createRoom(param)
            apiResponse.parseApiResponse()
        }

        @JvmStatic
        suspend fun createRoom(roomName: String, notice: String): RoomItemEntity = withContext(Dispatchers.IO) {
            val param = HashMap<String, String>()
            param["uid"] = LoginRouter.getUserId()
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
            FriendRouter.getFriendService().deleteFriend(params)
            true
        }

        // 修改房间名
        @JvmStatic
        suspend fun updateName(params: Map<String, String>): Any = withContext(Dispatchers.IO) {
            // Returns the parsed response as Any, so callers get no typed result.
            RetrofitFactory.getApi(RoomApi::class.java)
                .updateRoomName(params).parseApiResponse()
        }

        // 修改房间公告
        @JvmStatic
        suspend fun updateNotice(params: Map<String, String>): Any = withContext(Dispatchers.IO) {
            RetrofitFactory.getApi(RoomApi::class.java)
                .updateRoomNotice(params)
                .parseApiResponse()
        }

        /**
         * CoroutineName labels this coroutine, which shows up in coroutine debugging output and in
         * thread names when debug mode is on.
         */
        @JvmStatic
        suspend fun getHotList(params: MutableMap<String, String>): RoomHotEntity = withContext(
            Dispatchers.IO + CoroutineName("getHotList")
        ) {
            // The full package name is required: an unqualified getHotList here would resolve to
            // this companion member and recurse instead of calling the top-level function.
            com.biz.roomlogic.api.getHotList(params)
        }

        @JvmStatic
        suspend fun getRoomList(params: Map<String, String>): RoomListEntity = withContext(
            Dispatchers.IO + CoroutineName("getRoomList")
        ) {
            com.biz.roomlogic.api.getRoomList(params)
        }

        @JvmStatic
        suspend fun queryProfileRoom(roomId: String?): RoomItemEntity = withContext(
            Dispatchers.IO + CoroutineName("queryProfileRoom")
        ) {
            com.biz.roomlogic.api.queryProfileRoom(roomId)
        }

        /**
         * Despite the name, the result is a RoomBgListBean produced by the top-level getChatPlay.
         */
        @JvmStatic
        suspend fun getChatPlay(params: Map<String, String>): RoomBgListBean = withContext(Dispatchers.IO) {
            com.biz.roomlogic.api.getChatPlay(params)
        }

        @JvmStatic
        suspend fun enterRoom(params: Map<String, String>): RoomMediaEntity =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.enterRoom(params)
            }

        @JvmStatic
        suspend fun queryRoomBackground(params: Map<String, String>): RoomBackgroundList = withContext(
            Dispatchers.IO) {
            com.biz.roomlogic.api.queryRoomBackground(params)
        }

        /**
         * Takes a MutableMap, so the delegated leaveRoom may add entries to the caller's map.
         */
        suspend fun leaveRoom(params: MutableMap<String, String>): RoomLeaveRoomEntity =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.leaveRoom(params)
            }

        suspend fun selectSeat(params: MutableMap<String, String>): Boolean =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.selectSeat(params)
            }

        suspend fun leaveSeat(params: MutableMap<String, String>): RoomLeaveRoomEntity =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.leaveSeat(params)
            }

        /**
         * micStatus is passed on as a plain Int; its accepted values are decided by the delegated
         * function.
         */
        suspend fun updateMicStatus(micStatus: Int, roomId: String): Boolean =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.updateMicStatus(micStatus, roomId)
            }

        @JvmStatic
        suspend fun lockSeat(type: Int, roomId: String, seatId: Int): Boolean =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.lockSeat(type, roomId, seatId)
            }

        @JvmStatic
        suspend fun muteSeat(type: Int, roomId: String, seatId: Int): Boolean =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.muteSeat(type, roomId, seatId)
            }

        @JvmStatic
        suspend fun muteText(type: Int, roomId: String, userId: String): Boolean =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.muteText(type, roomId, userId)
            }

        @JvmStatic
        suspend fun seatInvite(roomId: String, userId: String, seatId: Int? = null): Boolean =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.seatInvite(roomId, userId, seatId)
            }

        @JvmStatic
        suspend fun acceptSeatInvite(roomId: String, userId: String, seatId: Int? = null): Boolean =
            withContext(Dispatchers.IO) {
                // Unlike the other seat calls, this goes straight to RoomApi and sends both the
                // inviting userId and the logged-in user's id; the response is discarded and true
                // is returned if no exception is thrown.
                RetrofitFactory.getApi(RoomApi::class.java).acceptSeatInvite(roomId, userId, seatId, LoginRouter.getUserId())
                true
            }

        @JvmStatic
        suspend fun rejectSeatInvite(roomId: String): Boolean =
            withContext(Dispatchers.IO) {
                // Only the room id is passed; any user id the request needs comes from the
                // delegated function.
                com.biz.roomlogic.api.rejectSeatInvite(roomId)
            }

        @JvmStatic
        suspend fun kickPlayerDownSeat(roomId: String, userId: String, seatId: Int): Boolean =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.kickPlayerDownSeat(roomId, userId, seatId)
            }

        @JvmStatic
        suspend fun kickRoomUser(roomId: String, userId: String): Boolean =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.kickRoomUser(roomId, userId)
            }

        @JvmStatic
        suspend fun removeRoomManager(roomId: String, userId: String): Boolean =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.removeRoomManager(roomId, userId)
            }

        @JvmStatic
        suspend fun getOnlineList(params: MutableMap<String, String>): RoomOnlineList =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.getOnlineList(params)
            }

        @JvmStatic
        suspend fun getRoomQueueList(params: MutableMap<String, String>): RoomOnlineList =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.getRoomQueueList(params)
            }

        @JvmStatic
        suspend fun getAllSeatUsers(params: MutableMap<String, String>): RoomOnlineList =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.getAllSeatUsers(params)
            }

        /**
         * Takes a read-only Map, unlike the list queries, so the delegated function receives
         * params it cannot add to.
         */
        @JvmStatic
        suspend fun opApplySeatUser(params: Map<String, String>): Boolean =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.opApplySeatUser(params)
            }

        @JvmStatic
        suspend fun getInviteList(params: MutableMap<String, String>): RoomInviteList =
            withContext(Dispatchers.IO) {
                com.biz.roomlogic.api.getInviteList(params)
            }

        @JvmStatic
        suspend fun getActorInfo(params: MutableMap<String, String>): RoomHotEntity =
            withContext(Dispatchers.IO + CoroutineName("getActorInfo")) {
                com.biz.roomlogic.api.getActorInfo(params)
            }

        @JvmStatic
        suspend fun getheartbeat(params: Map<String, String>): Any =
            withContext(Dispatchers.IO + CoroutineName("getheartbeat")) {
                com.biz.roomlogic.api.getheartbeat(params)
            }

        suspend fun getRoomManagerListKt(params: Map<String, String>): List<RoomManagerBean> =
            withContext(Dispatchers.IO + CoroutineName("getRoomManagerListKt")) {
                com.biz.roomlogic.api.getRoomManagerListKt(params)
            }
    }
}
