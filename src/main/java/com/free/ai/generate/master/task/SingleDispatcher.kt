package com.free.ai.generate.master.task

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

/** One background thread on which the gallery face detection runs, one image after another. */
object SingleDispatcher {

    val dispatcher: CoroutineDispatcher = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "face-detect").apply { isDaemon = true }
    }.asCoroutineDispatcher()
}
