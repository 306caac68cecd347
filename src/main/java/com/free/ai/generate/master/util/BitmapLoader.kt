package com.free.ai.generate.master.util

import android.graphics.Bitmap
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Down-sized bitmap decoding off the calling thread. */
object BitmapLoader {

    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Decodes the image file at [path] on a background thread, sampled down to about [width] x
     * [height] (at least that size when the image is larger). The future gives null when the
     * file cannot be decoded; the call gives null for an empty path.
     */
    fun decodeAsync(path: String?, width: Int, height: Int): Future<Bitmap?>? {
        if (path.isNullOrEmpty()) return null
        return executor.submit<Bitmap?> { ImageCompressor.decodeSampled(path, width, height) }
    }
}
