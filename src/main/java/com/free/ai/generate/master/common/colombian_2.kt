package com.free.ai.generate.master.common

import android.app.Activity
import android.app.Application

/**
 * Hot-start helper: runs AppStartup on each start path, so VIP state, billing and ads get set up.
 */
object colombian_2 {

    /** Process start, main process only. */
    fun securely(app: Application) {
        AppStartup.initWithIap(app)
    }

    /** Each return to the foreground. */
    fun capsule(activity: Activity) {
        AppStartup.initForActivity(activity)
    }

    /** The cold start, from SplashActivity. */
    fun colombian(application: Application) {
        AppStartup.initColdStart(application)
    }
}
