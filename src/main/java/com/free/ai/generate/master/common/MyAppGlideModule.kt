/*
 * Configures Glide at startup so that its source executor, which loads data not found in cache,
 * uses a bounded number of threads.
 */
package com.free.ai.generate.master.common

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        // Thread count is capped at six
        val threadCount = Math.min(6, Runtime.getRuntime().availableProcessors())
        val sourceExecutor = GlideExecutor.newSourceBuilder()
            .setThreadCount(threadCount)
            .build()
        // Replaces Glide's default source executor with this sized one.
        builder.setSourceExecutor(sourceExecutor)

    }
}
