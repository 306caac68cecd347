// Stand-in for the vendor SDK's base application (com.yolo.base.app.BaseApplication): an open
// Application that holds the one application instance for code that has no Context at hand.
package com.yolo.base.app

import android.app.Application

open class BaseApplication : Application() {

    init {
        // Set in the constructor, the earliest point, so it is there before attachBaseContext.
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: BaseApplication
            private set
    }
}
