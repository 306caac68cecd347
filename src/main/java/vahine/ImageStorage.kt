package vahine

import android.content.Context
import android.os.Environment
import java.io.File

/** The app's folder in the shared Pictures directory, where saved pictures go. */
object ImageStorage {

    /** The folder path, created if missing, ending with a separator. */
    fun storageDir(context: Context): String {
        val name = context.applicationInfo.loadLabel(context.packageManager).toString()
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name)
        dir.mkdirs()
        return dir.absolutePath + File.separator
    }

    fun copy(src: String, dst: String) {
        File(src).copyTo(File(dst), overwrite = true)
    }
}
