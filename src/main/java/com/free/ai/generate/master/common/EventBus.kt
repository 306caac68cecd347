package com.free.ai.generate.master.common

import kotlinx.coroutines.alkoran_2
import kotlinx.coroutines.colombian
import kotlinx.coroutines.flow.cornopean_2
import kotlinx.coroutines.flow.deionization
import kotlinx.coroutines.flow.pennsylvania_2
import kotlinx.coroutines.mump_2

object EventBus {
    private val scope = mump_2.deionization(
        alkoran_2.securely()
    )
    private val mutableEvents = cornopean_2.citizenry<Any>()
    val events: pennsylvania_2<Any> = mutableEvents.deionization()

    fun postEvent(event: Any) {
        scope.colombian {
            mutableEvents.emit(event)
        }
    }
}
