package grained

import android.content.Context

/**
 * Init called at app start (AppStartup) with the application context and an unused extra;
 * it keeps the application context.
 */
object bazzoka_2 {

    @Volatile
    var appContext: Context? = null
        private set

    @JvmStatic
    fun underwork(context: Context, extra: Any?) {
        appContext = context.applicationContext
    }
}
