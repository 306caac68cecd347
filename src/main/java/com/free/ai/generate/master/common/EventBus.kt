/*
 * Broadcasts arbitrary event objects to collectors of events, emitting them from coroutines on the
 * main dispatcher.
 */
package com.free.ai.generate.master.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.CoroutineScope

object EventBus {
    private val scope = CoroutineScope(
        Dispatchers.Main
    )
    /**
     * With no replay or buffer, an event posted while nobody collects is lost; otherwise emit
     * waits for every collector.
     */
    private val mutableEvents = MutableSharedFlow<Any>()
    val events: SharedFlow<Any> = mutableEvents.asSharedFlow()

    fun postEvent(event: Any) {
        scope.launch {
            mutableEvents.emit(event)
        }
    }
}
