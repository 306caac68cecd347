package grained

import android.util.Log

/** Debug logging that can be switched on and off; off by default. */
object enplane_2 {

    @Volatile
    private var enabled = false

    @JvmStatic
    fun bazzoka(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun zalverel(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }
}
