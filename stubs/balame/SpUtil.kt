// Stand-in for the vendor SDK's SharedPreferences reader (balame.SpUtil); it reads the same
// store as YoloCache.
package balame

object SpUtil {

    fun getBoolean(key: String, def: Boolean): Boolean = YoloCache.getBoolean(key, def)
}
