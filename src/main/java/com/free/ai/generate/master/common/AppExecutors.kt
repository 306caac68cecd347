/*
 * Holds shared executors: a single background thread, a three-thread pool and an executor that
 * hands work to the main thread.
 */
package com.free.ai.generate.master.common

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.Executors

// AppExecutors 单例类
object AppExecutors {

    /**
     * Tasks run one at a time, in the order they were submitted.
     */
    val singleThreadExecutor: Executor = Executors.newSingleThreadExecutor()
    private val fixedThreadPool: Executor = Executors.newFixedThreadPool(3)

    private val mainThreadExecutor: Executor = MainThreadExecutor()

    // MainThreadExecutor 类，用于在主线程上执行任务
    private class MainThreadExecutor : Executor {
        private val handler: Handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // Queues the task on the main looper, so it runs later, even when called from the main
            // thread.
            handler.post(command)
        }
    }
}
