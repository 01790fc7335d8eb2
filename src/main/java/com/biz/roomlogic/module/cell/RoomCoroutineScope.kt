package com.biz.roomlogic.module.cell

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Each access builds a fresh SupervisorJob, so one failing coroutine never cancels another.
 */
object RoomCoroutineScope : CoroutineScope {
    // A new context with its own SupervisorJob is built on every access
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO + CoroutineName("RoomCoroutineScope")
}
