package com.free.ai.generate.master.util

import android.Manifest
import android.os.Build

/** The permissions needed to read the user's photos: the media-images one from API 33. */
object StoragePermissions {

    val permissions: Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
}
