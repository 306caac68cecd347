package com.free.ai.generate.master.common

import android.app.Activity
import android.app.Application

/**
 * Hot-start helper: runs AppStartup on each start path, so VIP state, billing and ads get set up.
 */
object HotAppHelper {

    /** Process start, main process only. */
    fun initWithIap(app: Application) {
        AppStartup.initWithIap(app)
    }

    /** Each return to the foreground. */
    fun initForActivity(activity: Activity) {
        AppStartup.initForActivity(activity)
    }

    /** The cold start, from SplashActivity. */
    fun initColdStart(application: Application) {
        AppStartup.initColdStart(application)
    }
}
