/*
 * Base for media adapters that tracks joined users in a SparseBooleanArray mapping user id to a
 * mute flag. joinMember, muteUid and leaveMember update the map first and then call the userJoin,
 * userMute and userLeave hooks that subclasses implement. The music, error, preview and volume
 * hooks do nothing by default. Every map access is synchronized on the adapter instance.
 */
package com.biz.media.adapter

import android.util.SparseBooleanArray
import android.view.SurfaceView

import com.biz.media.bean.UserVolumeBean

abstract class BaseMediaAdapter {

    val memberMap = SparseBooleanArray()

    /**
     * 加入
     */
    @Synchronized
    fun joinMember(userId: Int, surfaceView: SurfaceView?) {
        // A repeat join for the same id returns early, so userJoin fires once per user until
        // leaveMember removes it.
        if (memberMap.indexOfKey(userId) >= 0) {
            return
        }
        memberMap.put(userId, false)
        userJoin(userId, surfaceView)
    }

    @Synchronized
    fun muteUid(userId: Int, mute: Boolean) {
        // Stores the flag only for a user who has joined; it does not add the key or call userJoin.
        if (memberMap.indexOfKey(userId) >= 0) {
            memberMap.put(userId, mute)
        }
        userMute(userId, mute)
    }

    /**
     * 离开
     */
    @Synchronized
    fun leaveMember(userId: Int) {
        if (memberMap.indexOfKey(userId) >= 0) {
            memberMap.delete(userId)
            userLeave(userId)
        }
    }

    /**
     * 获取成员
     */
    @Synchronized
    fun getMemberArray() = memberMap

    @Synchronized
    fun hasUser(userId: Int) = memberMap.indexOfKey(userId) >= 0

    open fun onMusicPlayError(errorCode: Int) {}

    open fun onMusicPlayCompleted(errorCode: Int) {}

    @Synchronized
    fun syncMicStatus(userId: Int, mute: Boolean) {

    }

    open fun onError(what: Int, extra: Int, info: String) {

    }
    abstract fun userJoin(userId: Int, surfaceView: SurfaceView?)
    abstract fun userLeave(userId: Int)
    open fun onStartPreview() {}
    abstract fun userMute(uerId: Int, mute:Boolean)

    @Synchronized
    fun isMute(uerId: Int): Boolean {
        // Users not in the map count as muted, e.g. isMute(7) before joinMember(7, ...) returns
        // true.
        if (memberMap.indexOfKey(uerId) < 0) {
            return true
        }

        return memberMap[uerId]
    }

    open fun onAudioVolumeIndication(speakers: Array<UserVolumeBean?>?, totalVolume: Int) {}

    @Synchronized
    fun clear() = memberMap.clear()

}
