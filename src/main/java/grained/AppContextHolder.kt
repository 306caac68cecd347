package grained

import android.content.Context

/**
 * Init called at app start (AppStartup) with the application context and an unused extra;
 * it keeps the application context.
 */
object AppContextHolder {

    @Volatile
    var appContext: Context? = null
        private set

    @JvmStatic
    fun init(context: Context, extra: Any?) {
        appContext = context.applicationContext
    }
}
