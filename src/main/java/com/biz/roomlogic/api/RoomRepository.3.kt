package com.biz.roomlogic.api

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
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
 * Thin coroutine wrapper over RoomApi. Every call runs inside withContext(Dispatchers.IO), so
 * callers may invoke these from the main thread; the caller suspends until the request completes,
 * and any exception from it propagates unchanged.
 */
class RoomRepository {

	companion object {

		/**
		 * The CoroutineName is only a label for debugging and thread dumps; it has no effect on
		 * the request itself.
		 */
		@JvmStatic
		suspend fun getHotList(params: Map<String, String>): RoomHotEntity = withContext(
			Dispatchers.IO + CoroutineName("getHotList")
		) {
			RetrofitFactory.getApi(RoomApi::class.java).getHotList(params)
		}

		@JvmStatic
		suspend fun getRoomList(params: Map<String, String>): RoomListEntity = withContext(
			Dispatchers.IO + CoroutineName("getRoomList")
		) {
			RetrofitFactory.getApi(RoomApi::class.java).getRoomList(params)
		}

		@JvmStatic
		suspend fun queryProfileRoom(roomId: String): RoomItemEntity = withContext(
			Dispatchers.IO + CoroutineName("queryProfileRoom")
		) {
			RetrofitFactory.getApi(RoomApi::class.java).queryProfileRoom(roomId)
		}

		@JvmStatic
		suspend fun createRoom(): RoomItemEntity = withContext(
			Dispatchers.IO + CoroutineName("queryProfileRoom")
		) {
			RetrofitFactory.getApi(RoomApi::class.java).createRoom()
		}

		@JvmStatic
		suspend fun createRoom(roomName: String, notice: String): RoomItemEntity = withContext(
			Dispatchers.IO + CoroutineName("queryProfileRoom")
		) {
			RetrofitFactory.getApi(RoomApi::class.java).createRoom(roomName, notice)
		}

		@JvmStatic
		suspend fun updateName(params: Map<String, String>): Any = withContext(
			Dispatchers.IO + CoroutineName("getRoomList")
		) {
			RetrofitFactory.getApi(RoomApi::class.java).updateName(params)
		}

		@JvmStatic
		suspend fun updateNotice(params: Map<String, String>): Any = withContext(
			Dispatchers.IO + CoroutineName("getRoomList")
		) {
			RetrofitFactory.getApi(RoomApi::class.java).updateNotice(params)
		}

		@JvmStatic
		suspend fun getChatPlay(params: Map<String, String>): RoomBgListBean = withContext(Dispatchers.IO) {
			RetrofitFactory.getApi(RoomApi::class.java).getChatPlay(params)
		}

		@JvmStatic
		suspend fun changeChatPlay(params: Map<String, String>): Any = withContext(Dispatchers.IO) {
			RetrofitFactory.getApi(RoomApi::class.java).changeChatPlay(params)
		}

		@JvmStatic
		suspend fun enterRoom(params: Map<String, String>): RoomMediaEntity =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).enterRoom(params)
			}


		@JvmStatic
		suspend fun queryRoomBackground(params: Map<String, String>): RoomBackgroundList = withContext(
			Dispatchers.IO) {
			RetrofitFactory.getApi(RoomApi::class.java).queryRoomBackground(params)
		}

		suspend fun leaveRoom(params: Map<String, String>): RoomLeaveRoomEntity =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).leaveRoom(params)
			}

		/**
		 * The response body is discarded. This returns true whenever the call completes and never
		 * returns false, so a failure reaches the caller only as a thrown exception. The same
		 * applies to every Boolean method below.
		 */
		suspend fun asyncQueryRoomInfo(params: Map<String, String>): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).asyncQueryRoomInfo(params)
				true
			}

		suspend fun selectSeat(params: Map<String, String>): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).selectSeat(params)
				true
			}

		suspend fun leaveSeat(params: Map<String, String>): RoomLeaveRoomEntity =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).leaveSeat(params)
			}

		/**
		 * micStatus is passed through unchecked; the allowed values are whatever
		 * RoomApi.updateMicStatus accepts.
		 */
		suspend fun updateMicStatus(micStatus: Int, roomId: String): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).updateMicStatus(micStatus, roomId)
				true
			}

		suspend fun addFriend(params: HashMap<String, String>): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).addFriend(params)
				true
			}

		suspend fun deleteFriend(params: HashMap<String, String>): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).deleteFriend(params)
				true
			}

		suspend fun cancelBlock(params: HashMap<String, String>): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).cancelBlock(params)
				true
			}

		/**
		 * type is forwarded as is, so the same method both sets and clears the lock depending on
		 * the value the server expects.
		 */
		@JvmStatic
		suspend fun lockSeat(type: Int, roomId: String, seatId: Int): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).lockSeat(type, roomId, seatId)
				true
			}

		@JvmStatic
		suspend fun muteSeat(type: Int, roomId: String, seatId: Int): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).muteSeat(type, roomId, seatId)
				true
			}

		suspend fun applySeat(params: HashMap<String, String>): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).applySeat(params)
				true
			}

		@JvmStatic
		suspend fun muteText(type: Int, roomId: String, userId: String): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).muteText(type, roomId, userId)
				true
			}

		@JvmStatic
		suspend fun clearScreenMessage(roomId: String): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).clearScreenMessage(roomId)
				true
			}

		/**
		 * seatId defaults to null, so callers can omit it; RoomApi.seatInvite decides how a
		 * missing seat is sent.
		 */
		@JvmStatic
		suspend fun seatInvite(roomId: String, userId: String, seatId: Int? = null): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).seatInvite(roomId, userId, seatId)
				true
			}

		/**
		 * The current user's id is read from LoginRouter when the request is built, on the IO
		 * thread. If the user logs out or switches accounts before this runs, the id sent is the
		 * one current at that moment, not at the time of the call.
		 */
		@JvmStatic
		suspend fun acceptSeatInvite(roomId: String, userId: String, seatId: Int? = null): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).acceptSeatInvite(roomId, userId, seatId, LoginRouter.getUserId())
				true
			}

		@JvmStatic
		suspend fun rejectSeatInvite(roomId: String): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).rejectSeatInvite(roomId)
				true
			}

		@JvmStatic
		suspend fun kickPlayerDownSeat(roomId: String, userId: String, seatId: Int): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).kickPlayerDownSeat(roomId, userId, seatId)
				true
			}

		@JvmStatic
		suspend fun kickRoomUser(roomId: String, userId: String): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).kickRoomUser(roomId, userId)
				true
			}

		@JvmStatic
		suspend fun addRoomManager(roomId: String, userId: String): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).addRoomManager(roomId, userId)
				true
			}

		@JvmStatic
		suspend fun removeRoomManager(roomId: String, userId: String): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).removeRoomManager(roomId, userId)
				true
			}

		@JvmStatic
		suspend fun getOnlineList(params: Map<String, String>): RoomOnlineList =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).getOnlineList(params)
			}

		@JvmStatic
		suspend fun getRoomQueueList(params: Map<String, String>): RoomOnlineList =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).getRoomQueueList(params)
			}

		@JvmStatic
		suspend fun getAllSeatUsers(params: Map<String, String>): RoomOnlineList =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).getAllSeatUsers(params)
			}

		@JvmStatic
		suspend fun opApplySeatUser(params: Map<String, String>): Boolean =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).opApplySeatUser(params)
				true
			}

		@JvmStatic
		suspend fun getInviteList(params: Map<String, String>): RoomInviteList =
			withContext(Dispatchers.IO) {
				RetrofitFactory.getApi(RoomApi::class.java).getInviteList(params)
			}

		@JvmStatic
		suspend fun getActorInfo(params: Map<String, String>): RoomHotEntity =
			withContext(Dispatchers.IO + CoroutineName("getActorInfo")) {
				RetrofitFactory.getApi(RoomApi::class.java).getActorInfo(params)
			}

		/**
		 * The heartbeat result is returned untyped as Any; callers must cast it or ignore it.
		 */
		@JvmStatic
		suspend fun getheartbeat(params: Map<String, String>): Any =
			withContext(Dispatchers.IO + CoroutineName("getheartbeat")) {
				RetrofitFactory.getApi(RoomApi::class.java).getheartbeat(params)
			}

		suspend fun getRoomManagerListKt(params: Map<String, String>): List<RoomManagerBean> =
			withContext(Dispatchers.IO + CoroutineName("getRoomManagerListKt")) {
				RetrofitFactory.getApi(RoomApi::class.java).getRoomManagerListKt(params)
			}
	}
}
