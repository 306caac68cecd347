package com.free.ai.generate.master.module.media.viewmodel

import com.yolo.base.app.BaseApplication
import java.io.File

/**
 * The directory under the app's files dir that holds the model pictures: the bundled demo that
 * HomeViewModel copies there and the downloaded ones the model-pictures tab shows.
 */
class ModelDirectory private constructor() {

    /** Created on first use, so callers can write into it at once. */
    val directory: File
        get() = File(BaseApplication.instance.filesDir, "model_pictures").apply { mkdirs() }

    companion object {
        val instance: ModelDirectory by lazy { ModelDirectory() }
    }
}
