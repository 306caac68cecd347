package com.free.ai.generate.master.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object UriUtils {

    /**
     * A file path for [uri]: its own path for a file uri; for a content uri, a copy in the cache
     * directory. Null when the uri cannot be read.
     */
    suspend fun getPath(context: Context, uri: Uri): String? = withContext(Dispatchers.IO) {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return@withContext uri.path
        runCatching {
            val resolver = context.contentResolver
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri))
            val file = File(context.cacheDir, "uri_${System.currentTimeMillis()}" + (extension?.let { ".$it" } ?: ""))
            val input = resolver.openInputStream(uri) ?: return@runCatching null
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file.absolutePath
        }.getOrNull()
    }
}
