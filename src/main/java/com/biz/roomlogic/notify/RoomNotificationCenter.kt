/*
 * Keeps one shared registry of RoomObserver callbacks keyed by a string tag and broadcasts an int
 * event id with optional arguments to every live entry. A screen registers with addObserver and
 * must call removeObserver with the same tag when done. A second add under the same tag replaces
 * the first.
 */
package com.biz.roomlogic.notify

import com.biz.roomapi.RoomObserver
import com.biz.utils.module_thread.task.ThreadPool
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 *  观察者相关.
 */
class RoomNotificationCenter private constructor() {

    companion object{
        /**
         * Event ids passed as the id argument of sendNotification and sendNotificationDelay.
         */
        const val SHOW_USER_PROFILE = 4100
        const val CLICK_INTERACTION_EMOTE = 4101

        private val holder by lazy { RoomNotificationCenter() }

        /** Kotlin callers use both spellings: `instances` and `getInstances()`. */
        @get:JvmName("instancesRef")
        val instances get() = holder

        /**
         * The JvmName on the property getter keeps it from clashing with this function's JVM
         * signature, and both return the same lazily built instance.
         */
        @JvmStatic
        fun getInstances() = holder
        const val TAG = "RoomNotificationCenter"
    }

    /**
     * 基础组件更新状态观察者集合
     */
    val observers = ConcurrentHashMap<String, WeakReference<RoomObserver>>()

    fun addObserver(tag: String, observer : RoomObserver){
        // Only a WeakReference is stored, so registering does not keep the observer alive.
        observers[tag] = WeakReference(observer)
    }

    fun removeObserver(tag : String){
        observers.remove(tag)
    }

    /**
     * 立即发送通知
     */
    fun sendNotification(id : Int, vararg arg : Any?){
        // The iteration is handed to ThreadPool.runOnUiThread, and the arguments are captured at
        // call time.
        ThreadPool.runOnUiThread {
            val iterator = observers.entries.iterator()
            while (iterator.hasNext()){
                // A collected observer is skipped, but its entry stays in the map until
                // removeObserver is called. ConcurrentHashMap iteration does not throw if
                // observers are added or removed meanwhile.
                val observer = iterator.next().value.get()?: continue
                observer.roomObserver(id,*arg)
            }
        }
    }

    /**
     * 延时一定时间后发送指定广播
     */
    fun sendNotificationDelay(id : Int,delayMillis : Long, vararg arg : Any?){
        // Same dispatch as sendNotification, but it reads the observer map only when the delayed
        // task runs, so observers removed during the delay are not called.
        ThreadPool.postDelayed(null, {
            val iterator = observers.entries.iterator()
            while (iterator.hasNext()){
                val observer = iterator.next().value.get()?: continue
                observer.roomObserver(id,*arg)
            }
        }, delayMillis)
    }
}
