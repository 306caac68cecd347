// Stand-in for the vendor SDK's settings store (balame.capsule_2): an init and a string reader
// on the same SharedPreferences store as YoloCache.
package balame

import android.app.Application
import android.content.Context

object capsule_2 {

    /** Init: opening the store starts loading it from disk in the background. */
    fun init(app: Application) {
        app.getSharedPreferences(YoloCache.PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getString(key: String, def: String): String? = YoloCache.prefs.getString(key, def)
}
