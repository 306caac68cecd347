package grained

import android.util.Log

/** Debug logging that can be switched on and off; off by default. */
object LogUtils {

    @Volatile
    private var enabled = false

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }
}
