/*
 * Sends in-room events through a private EventBus held by a lazy singleton: subscribers register,
 * then posted payloads arrive wrapped in RoomEvent.
 */
package com.biz.roomlogic.module.helper

import com.biz.roomlogic.module.event.RoomEvent
import org.greenrobot.eventbus.EventBus

/**
 * 直播间内部组件之间的数据分发
 */
class RoomEventHelper {


    /**
     * A separate bus from the default one, so only objects registered here get these events.
     */
    private val roomEvent: EventBus = EventBus.builder().build()

    companion object {

        @JvmStatic
        val instance: RoomEventHelper by lazy {
            RoomEventHelper()
        }

        @JvmStatic
        fun register(obj: Any){
            // Checked first because EventBus throws if a subscriber registers twice.
            if (!instance?.roomEvent!!.isRegistered(obj)) {
                instance?.roomEvent!!.register(obj)
            }
        }

        @JvmStatic
        fun unRegister(obj: Any){
            instance?.roomEvent!!.unregister(obj)
        }

        @JvmStatic
        fun postEvent(event:Any){
            // Subscribers must handle RoomEvent, not the payload's own type.
            var event = RoomEvent(event)
            instance?.roomEvent!!.post(event)
        }

    }

}
