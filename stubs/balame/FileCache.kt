// Stand-in for the vendor SDK's file cache (balame.FileCache): a working store of Gson JSON
// files under the app's files directory, one file per key.
package balame

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yolo.base.app.BaseApplication
import java.io.File

object FileCache {

    private val gson = Gson()

    private fun file(key: String): File =
        File(File(BaseApplication.instance.filesDir, "balame_file_cache"), "$key.json")

    /** Writes to a temporary file first and renames it, so a reader never sees half a file. */
    @Synchronized
    fun save(key: String, value: Any) {
        val target = file(key)
        target.parentFile?.mkdirs()
        val temp = File(target.parentFile, target.name + ".tmp")
        temp.writeText(gson.toJson(value))
        if (!temp.renameTo(target)) {
            temp.copyTo(target, overwrite = true)
            temp.delete()
        }
    }

    @Synchronized
    private fun read(key: String): String? = file(key).takeIf { it.isFile }?.readText()

    /** The stored list, or [default] when nothing is stored or it cannot be read. */
    fun <T> get(key: String, default: List<T>, clazz: Class<T>): List<T> {
        val json = read(key) ?: return default
        return runCatching {
            gson.fromJson<List<T>>(json, TypeToken.getParameterized(ArrayList::class.java, clazz).type)
        }.getOrNull() ?: default
    }

    /** The stored number, or [default] when nothing is stored or it cannot be read. */
    fun get(key: String, default: Long): Long {
        val json = read(key) ?: return default
        return runCatching { gson.fromJson(json, Long::class.java) }.getOrNull() ?: default
    }
}
