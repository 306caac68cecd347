package com.free.ai.generate.master.util

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

object DownloadFileManager {

    private val client by lazy { OkHttpClient() }

    /**
     * Downloads [url] to [destPath], blocking; call it off the main thread. The body goes to a
     * temporary file that is renamed when complete, so [destPath] never holds half a file.
     */
    @Throws(IOException::class)
    fun download(url: String, destPath: String) {
        val dest = File(destPath)
        dest.parentFile?.mkdirs()
        val temp = File(dest.parentFile, dest.name + ".download")
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            val body = response.body ?: throw IOException("Empty body for $url")
            temp.outputStream().use { out -> body.byteStream().copyTo(out) }
        }
        if (dest.exists()) dest.delete()
        if (!temp.renameTo(dest)) {
            temp.delete()
            throw IOException("Cannot move download to $destPath")
        }
    }
}
