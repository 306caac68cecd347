/*
 * Backs a media picker by scanning local albums, publishing folders, media lists and one-off click
 * or camera events as flows. scanMedia reads mediaTypes, so setMediaTypes should come first. It
 * loads albums on the IO dispatcher, optionally drops images that are not JPEG or PNG, and emits
 * the folders. Face results go from the cached gallery scan ids through faceIds into a reload of
 * media by id. Model pictures are built only from files already in the model directory, and the
 * demo item, when present, goes first.
 */
package com.free.ai.generate.master.module.media.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.cache.NetworkCache
import com.free.ai.generate.master.data.model.media.LocalMedia
import com.free.ai.generate.master.module.media.bean.MediaFolder
import com.free.ai.generate.master.task.CheckPeopleGalleryTask
import com.free.ai.generate.master.util.media.AlbumConfig
import com.free.ai.generate.master.util.media.LocalMediaLoader
import com.free.ai.generate.master.util.ModelPictureFile
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.yolo.base.app.BaseApplication
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

class MediaViewModel : ViewModel() {

    private val folders = MutableStateFlow<List<MediaFolder>>(emptyList())

    val folderFlow get() = folders.asStateFlow()

    private val selectedFolder = MutableStateFlow<MediaFolder?>(null)

    private val mediaList = MutableStateFlow<List<LocalMedia>>(emptyList())

    val mediaListFlow get() = mediaList.asStateFlow()

    /**
     * Created with no replay or buffer, so an emit with no active collector is lost, and with
     * collectors it suspends until each receives it.
     */
    private val clickMedia = MutableSharedFlow<LocalMedia>()

    val clickMediaFlow get() = clickMedia.asSharedFlow()

    private val cameraEvent = MutableSharedFlow<Unit>()

    val cameraEventFlow get() = cameraEvent.asSharedFlow()

    private var selectedMediaTypes: List<Int> = emptyList()

    val mediaTypes get() = selectedMediaTypes

    private val faceIds = MutableStateFlow<List<String>>(emptyList())

    /**
     * flatMapLatest cancels the load for an older id list when a new one arrives, and
     * distinctUntilChanged drops a result equal to the previous one. The flow is cold, so each
     * collector runs its own loads.
     */
    private val faceMedia = faceIds.flatMapLatest { list ->
        LocalMediaLoader.loadMediaByIds(BaseApplication.instance, list)
    }.distinctUntilChanged()

    val faceMediaFlow get() = faceMedia

    init {
        // Runs once per ViewModel instance, when it is created.
        CheckPeopleGalleryTask.run()
    }

    fun setMediaTypes(mediaTypes: List<Int>) {
        selectedMediaTypes = mediaTypes
    }

    fun updateClickMedia(media: LocalMedia) {
        viewModelScope.launch {
            clickMedia.emit(media)
        }
    }

    fun scanMedia(filterType: Boolean = false) {
        val currentTime = System.currentTimeMillis()
        viewModelScope.launch(Dispatchers.IO) {
            LocalMediaLoader.loadAlbums(BaseApplication.instance, AlbumConfig(mediaTypes))
                .catch { throwable ->
                    throwable.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(throwable)
                    throwable.printStackTrace()
                }
                .collect { newFolders ->
                    if (newFolders.isNotEmpty()) {
                        // The mime type is lowercased before this check, so "IMAGE/PNG" still
                        // counts as supported.
                        val supportedTypes = setOf("image/jpeg", "image/jpg", "image/png")
                        val unsupportedTypes = mutableSetOf<String>()
                        newFolders.forEach { folder ->
                            val filteredImages =
                                folder.images.filter { image ->
                                    if (image.mimeType.lowercase() !in supportedTypes) {
                                        unsupportedTypes.add(image.mimeType)
                                        // An unsupported image is kept unless filterType is true,
                                        // so "image/webp" survives the default scan.
                                        return@filter !filterType
                                    }
                                    return@filter true
                                }
                            // Replaces the list on the folder object the loader returned, before
                            // the folders are emitted.
                            folder.images = filteredImages.toMutableList()
                        }
                    }
                    folders.emit(newFolders)
                    if (newFolders.isNotEmpty()) {
                        // The first folder becomes the selection after each non-empty scan result.
                        selectedFolder.emit(newFolders.first())
                    }
                }
        }
    }

    suspend fun getModelPicture() {
        // Runs in the caller's coroutine before the list is built in viewModelScope.
        val modelPictures = NetworkCache.getModelPicture()
        viewModelScope.launch {
            val modelMedia = modelPictures.mapIndexed { index, modelPicture ->
                val thumbnailPath = resolveDownloadPath(modelPicture.thumbnail)
                val originalPath = resolveDownloadPath(modelPicture.origin)
                if (thumbnailPath.isNotBlank() && originalPath.isNotBlank()) {
                    LocalMedia().apply {
                        // Ids are negative and based on the list index, taken before nulls are
                        // removed. With three pictures where the second has no downloaded file,
                        // the ids are -1 and -3.
                        id = -1L * (index + 1)
                        path = thumbnailPath
                        originPath = originalPath
                    }
                } else null
            }.filterNotNull()
            val extraItems = mutableListOf<LocalMedia>()
            val demoMedia = modelDemoMedia()
            if (demoMedia != null) {
                extraItems += demoMedia
            }
            extraItems.addAll(modelMedia)
            mediaList.emit(extraItems)
        }
    }

    fun sendPhotoPath(path: String) {
        viewModelScope.launch(Dispatchers.Main) {
            val tempMedia = LocalMedia().apply {
                // For a blank path, the item keeps LocalMedia's default id and paths but is still
                // inserted and sent.
                if (path.isNotBlank()) {
                    id = System.currentTimeMillis()
                    this.path = path
                    originPath = path
                }
            }
            folders.value.forEach {
                if (it.name == "Recent" || it.name == "Camera") {
                    if (it.images.isNotEmpty()) {
                        // Changes the existing folder lists in place rather than emitting a new
                        // folder list. Empty Recent or Camera folders are skipped.
                        it.images.add(0, tempMedia)
                    }
                }
            }
            // Starts its own coroutine, so the click event follows the list change.
            updateClickMedia(tempMedia)
        }

    }


    fun getFacePhoto() {
        val scannedFaceIds = AppCache.getGalleryScanResult()
        viewModelScope.launch {
            faceIds.emit(scannedFaceIds)
        }
    }

    fun openCameraEvent() {
        viewModelScope.launch {
            cameraEvent.emit(Unit)
        }
    }

    fun createPhotoUri(): Pair<Uri, String> {
        // The millisecond timestamp makes the name differ between calls made at different times.
        val fileName = String.format(
            "aigine_photo_%s.jpg",
            System.currentTimeMillis()
        )
        val photoFile = File(BaseApplication.instance.filesDir, fileName)
        return Uri.fromFile(photoFile) to photoFile.path
    }

    private fun modelDemoMedia(): LocalMedia? {
        val smallFile = File(ModelDirectory.instance.directory, "neo_model_demo_small.webp")
        val demoFile = File(ModelDirectory.instance.directory, "neo_model_demo.webp")
        // Both files must exist; otherwise there is no demo item.
        if (!smallFile.exists() || !demoFile.exists()) return null

        val thumbnailPath = smallFile.absolutePath
        val originalPath = demoFile.absolutePath

        return if (thumbnailPath.isNotBlank() && originalPath.isNotBlank()) {
            LocalMedia().apply {
                // This fixed id is Int.MIN_VALUE (-2147483648), so it matches no index-based id unless
                // there are that many pictures.
                id = Int.MIN_VALUE.toLong()
                path = thumbnailPath
                originPath = originalPath
            }
        } else null
    }

    private fun resolveDownloadPath(remotePath: String): String {
        return try {
            // The same local name HomeViewModel saves the download under, in the model directory.
            val relativePath = ModelPictureFile.nameOf(remotePath)
            val localFile = File(ModelDirectory.instance.directory, relativePath)
            // An empty string means not downloaded. getModelPicture drops any picture whose path
            // is blank, and any exception also gives "".
            if (localFile.exists()) localFile.absolutePath else ""
        } catch (e: Throwable) {
            ""
        }
    }
}
