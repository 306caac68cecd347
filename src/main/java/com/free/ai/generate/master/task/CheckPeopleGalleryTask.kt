/*
 * Scans the device's image gallery in the background for photos that contain faces, and stores the
 * ids of those photos. run checks the media permission and a one-time flag, then loads JPEG and
 * PNG media using the cached last scanned id. It passes each non-empty batch to
 * runDetectPeopleTask. That method decodes each image and submits it to an ML Kit face detector,
 * whose work runs through execute. Once every detection task of the batch has completed,
 * onDetectionComplete saves the collected ids and the last id, then closes the detector.
 */
package com.free.ai.generate.master.task

import android.Manifest
import android.os.Build
import com.blankj.utilcode.util.PermissionUtils
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.data.model.media.LocalMedia
import com.free.ai.generate.master.util.media.AlbumConfig
import com.free.ai.generate.master.util.media.LocalMediaLoader
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.yolo.base.app.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.mlkit.vision.common.InputImage

object CheckPeopleGalleryTask {
    /**
     * Set once in run and never reset here, so each process scans at most once.
     */
    private var started = false

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Replaced for every batch by runDetectPeopleTask; until then execute falls back to the IO
     * scope.
     */
    private var detectScope: CoroutineScope? = null

    @Synchronized
    private fun initFaceDetector() {
        // Returns early so the batch reuses an existing detector until onDetectionComplete closes
        // it and sets it to null.
        if (detector != null) return
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
            .setExecutor { command ->
                execute(command)
            }
            .build()
        detector = FaceDetection.getClient(options)
    }

    /**
     * ML Kit runs detector work through this executor, and each runnable becomes a coroutine on
     * the current batch scope if there is one.
     */
    private fun execute(runnable: Runnable) {
        if (detectScope != null) {
            detectScope?.launch {
                runnable.run()
            }
        } else {
            scope.launch {
                runnable.run()
            }
        }
    }

    private var detector: FaceDetector? = null

    fun run() {
        // From API 33 (TIRAMISU) images need READ_MEDIA_IMAGES, and older versions need
        // READ_EXTERNAL_STORAGE; a missing permission or an earlier start ends the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtils.isGranted(Manifest.permission.READ_MEDIA_IMAGES) || started) {
                return
            }
        } else {
            if (!PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || started) {
                return
            }
        }
        started = true
        scope.launch {
            val lastScanId = AppCache.getGalleryLastScanId()
            val albumConfig =
                AlbumConfig(
                    mutableListOf(0),
                    false,
                    false,
                    mutableListOf("image/jpeg", "image/jpg", "image/png")
                )
            // The cached last id is passed as text, so each launch resumes from the stored scan
            // point.
            LocalMediaLoader.loadMediaSince(
                BaseApplication.instance,
                albumConfig,
                "$lastScanId"
            ).catch {
                // loading errors are ignored
            }.collect {
                // An empty batch skips detection, so the stored results and last id stay
                // unchanged.
                if (it.isEmpty()) return@collect
                runDetectPeopleTask(it)
            }
        }
    }

    private fun runDetectPeopleTask(data: List<LocalMedia>) {
        detectScope = CoroutineScope(SingleDispatcher.dispatcher)
        detectScope?.launch {
            initFaceDetector()
            val cachedFaces = arrayListOf<String>()
            // Starts from the ids saved by earlier scans, so new matches are added to them rather
            // than replacing them.
            cachedFaces.addAll(AppCache.getGalleryScanResult())
            // For a batch ending with media id 57, lastId is 57; it is 0 only for an empty list,
            // which run never passes.
            val lastId = data.lastOrNull()?.id ?: 0L
            val detections = arrayListOf<Task<*>>()
            for (media in data) {
                // Wrapping each image means a failed decode or submit skips only that image and
                // the loop continues.
                kotlin.runCatching {
                    val bitmap =
                        com.free.ai.generate.master.util.BitmapLoader.decodeAsync(
                            media.originPath,
                            400,
                            400
                        )?.get()
                    if (bitmap != null) {
                        // Rotation 0 is assumed, and an id is recorded only when detection
                        // succeeds and finds at least one face.
                        detector?.process(InputImage.fromBitmap(bitmap, 0))?.addOnSuccessListener {
                            if (it.size > 0) {
                                cachedFaces.add("${media.id}")
                            }
                        }?.let { detections.add(it) }
                    }
                }
            }
            // Saved once every detection of the batch has finished, also when the last image gave none.
            Tasks.whenAllComplete(detections).addOnCompleteListener { onDetectionComplete(data.last(), lastId, cachedFaces, it) }
        }
    }

    private fun onDetectionComplete(
        lastMedia: LocalMedia,
        lastId: Long,
        cachedFaces: ArrayList<String>,
        task: Task<*>
    ) {
        // Results are saved and the detector closed once, after the whole batch, under the last id.
        if (lastMedia.id == lastId) {
            // Setting the detector to null lets initFaceDetector build a new one for the next
            // batch.
            detectScope?.launch {
                AppCache.setGalleryScanResult(cachedFaces)
                AppCache.setGalleryLastScanId(lastMedia.id)
                detector?.close()
                detector = null
            }
        }
    }
}
