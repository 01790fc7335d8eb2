package com.biz.roomlogic.api

import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RoomRepository {
    companion object {
        // 修改房间名
        suspend fun updateName(params: Map<String, String>) = withContext(Dispatchers.IO) {
            // Runs on Dispatchers.IO, so callers may invoke this from the main thread. The API
            // instance is fetched on each call.
            RetrofitFactory.getApi(RoomApi::class.java)
                .updateRoomName(params).parseApiResponse()
        }

        // 修改房间公告
        suspend fun updateNotice(params: Map<String, String>) = withContext(Dispatchers.IO) {
            RetrofitFactory.getApi(RoomApi::class.java)
                .updateRoomNotice(params)
                .parseApiResponse()
        }
    }
}
