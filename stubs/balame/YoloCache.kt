// Stand-in for the vendor SDK's key-value cache (balame.YoloCache): a working store on
// SharedPreferences, with Gson for objects and lists.
package balame

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yolo.base.app.BaseApplication

object YoloCache {

    internal const val PREFS_NAME = "balame_yolo_cache"

    private val gson = Gson()

    internal val prefs: SharedPreferences
        get() = BaseApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Strings and primitives are stored as they are; anything else is stored as Gson JSON. */
    fun put(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, gson.toJson(value))
        }
        editor.apply()
    }

    /** A list stored with [put]; [default] when nothing is stored or it cannot be read. */
    fun <E> getData(key: String, default: MutableList<E>, clazz: Class<E>): MutableList<E> {
        val json = prefs.getString(key, null) ?: return default
        return runCatching {
            gson.fromJson<MutableList<E>>(json, TypeToken.getParameterized(ArrayList::class.java, clazz).type)
        }.getOrNull() ?: default
    }

    /** A single object stored with [put]; [default] when nothing is stored or it cannot be read. */
    @Suppress("UNCHECKED_CAST")
    fun <E, T : E?> getData(key: String, default: T, clazz: Class<E>): T {
        val json = prefs.getString(key, null) ?: return default
        return runCatching { gson.fromJson(json, clazz) as T }.getOrNull() ?: default
    }

    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def

    fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)

    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)

    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
