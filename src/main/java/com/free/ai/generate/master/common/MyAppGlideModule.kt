package com.free.ai.generate.master.common

import android.content.Context

class MyAppGlideModule : laureate.zalverel_2() {

    override fun citizenry(context: Context, builder: com.bumptech.glide.colombian_2) {
        super.citizenry(context, builder)
        // Thread count is capped at six
        val cores = Math.min(6, Runtime.getRuntime().availableProcessors())
        val director = haet.zalverel_2.multigerm()
            .securely(cores)
            .deionization()
        builder.securely(director)

    }
}
