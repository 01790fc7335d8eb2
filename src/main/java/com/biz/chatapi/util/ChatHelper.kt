/*
 * Keeps a per-user count in key-value storage that starts over each day by server time. Call init
 * before setCountInc so that count holds the stored value. All callers share one lazily created
 * instance.
 */
package com.biz.chatapi.util

import com.biz.utils.TimeUtils
import com.biz.utils.kv.KVDelegate

class ChatHelper {

    @Volatile
    var count: Int = 0

    fun init(userId: String) {
        val lastSceneTime = KVDelegate.getInstance().getLong("key_last_scene_time_$userId", 0)
        // If the stored time is on another day, or is 0 on first use, the count resets to zero and
        // today's server time is stored.
        if (TimeUtils.isSameDay(TimeUtils.getServerTime(), lastSceneTime)) {
            count = KVDelegate.getInstance().getInt("key_last_scene_count$userId",0)
        } else {
            count = 0
            KVDelegate.getInstance().save("key_last_scene_count$userId",count)
            KVDelegate.getInstance().save("key_last_scene_time_$userId", TimeUtils.getServerTime())
        }
    }

    fun setCountInc(userId: String) {
        // Saved after every increment, so a restart on the same day resumes from this value.
        count++
        KVDelegate.getInstance().save("key_last_scene_count$userId",count)
    }

    companion object {
        @JvmStatic
        val helper: ChatHelper by lazy {
            ChatHelper()
        }
    }
}
