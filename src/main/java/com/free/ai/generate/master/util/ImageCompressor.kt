package com.free.ai.generate.master.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.yolo.base.app.BaseApplication
import java.io.File
import java.io.IOException

object ImageCompressor {

    /**
     * Scales the image at [path] down to fit [maxWidth] x [maxHeight] (never up), writes it as a
     * JPEG in the cache directory and returns the new file's path. Blocking; throws IOException
     * when the image cannot be decoded.
     */
    @Throws(IOException::class)
    fun compress(path: String, maxWidth: Int, maxHeight: Int): String {
        val decoded = decodeSampled(path, maxWidth, maxHeight) ?: throw IOException("Cannot decode $path")
        val scale = minOf(1f, maxWidth.toFloat() / decoded.width, maxHeight.toFloat() / decoded.height)
        val bitmap = if (scale < 1f) {
            Bitmap.createScaledBitmap(
                decoded,
                maxOf(1, (decoded.width * scale).toInt()),
                maxOf(1, (decoded.height * scale).toInt()),
                true
            )
        } else decoded
        val out = File(BaseApplication.instance.cacheDir, "compressed_${System.currentTimeMillis()}.jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        if (bitmap !== decoded) bitmap.recycle()
        decoded.recycle()
        return out.absolutePath
    }

    /** Decodes [path] with the largest power-of-two sample size that keeps it at least [w] x [h]. */
    internal fun decodeSampled(path: String, w: Int, h: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= w && bounds.outHeight / (sample * 2) >= h) {
            sample *= 2
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
