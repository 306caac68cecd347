/*
 * Keeps the home page index in saved state and, when the view model is created, copies two bundled
 * demo images into the model picture directory. fetchModelPicture collects the repository's flow
 * and, on a successful result, caches the model list. It then starts a background check of each
 * model's origin and thumbnail picture. A picture already on disk is kept only when its MD5 still
 * matches the hash in its file name; otherwise it is deleted and downloaded again.
 */
package com.free.ai.generate.master.module.home.viewmodel

import android.content.res.AssetManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.free.ai.generate.master.cache.NetworkCache
import com.free.ai.generate.master.common.Status
import com.free.ai.generate.master.module.home.repository.HomeRemoteDataSource
import com.free.ai.generate.master.module.home.repository.HomeRepository
import com.free.ai.generate.master.module.home.repository.HomeLocalDataSource
import com.free.ai.generate.master.util.DownloadFileManager
import com.free.ai.generate.master.util.ModelPictureFile
import com.yolo.base.app.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.free.ai.generate.master.module.media.viewmodel.ModelDirectory
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Locale

class HomeViewModel @Throws(IOException::class) constructor(private val savedState: SavedStateHandle) : ViewModel() {

    /**
     * Initializers run in declaration order, so the copy finishes on the constructing thread
     * before repository and pageKey exist. An IOException from opening an asset propagates out of
     * the constructor.
     */
    init {
        copyModelAssets()
    }

    private val repository = HomeRepository(HomeLocalDataSource(), HomeRemoteDataSource())

    /**
     * StateFlow backed by the "pageKey" entry, which defaults to 0 when the entry is absent.
     * setPageKey writes the same key, so collectors see the change and the value survives process
     * recreation.
     */
    val pageKey = savedState.getStateFlow("pageKey", 0)

    // Copies the bundled demo images into the picture directory, replacing them when their hash differs.
    @Throws(IOException::class)
    private fun copyModelAssets() {
        val context = BaseApplication.instance
        val am: AssetManager = context.assets
        var inputStream: InputStream? = null
        val directory = ModelDirectory.instance.directory

        inputStream = am.open("neo_model_demo_small.webp")
        // The asset is read fully into memory so that one array both yields the hash and is
        // written to disk.
        var assetBytes = inputStream!!.readBytes()
        inputStream.close()
        var assetHash = EncryptUtils.encryptMD5ToString(assetBytes)
        val file = File(directory, "neo_model_demo_small.webp")
        if (!file.exists()) {
            file.createNewFile()
            file.writeBytes(assetBytes)
        } else {
            // The on-disk copy is hashed and compared with the asset's hash, so an unchanged file
            // is left untouched.
            var fileHash = EncryptUtils.encryptMD5File2String(file)
            if (fileHash != assetHash) {
                FileUtils.delete(file)
                file.createNewFile()
                file.writeBytes(assetBytes)
            }
        }

        inputStream = am.open("neo_model_demo.webp")
        assetBytes = inputStream.readBytes()
        inputStream.close()
        assetHash = EncryptUtils.encryptMD5ToString(assetBytes)
        val file2 = File(directory, "neo_model_demo.webp")
        if (!file2.exists()) {
            file2.createNewFile()
            file2.writeBytes(assetBytes)
        } else {
            var fileHash = EncryptUtils.encryptMD5File2String(file2)
            if (fileHash != assetHash) {
                FileUtils.delete(file2)
                file2.createNewFile()
                file2.writeBytes(assetBytes)
            }
        }
    }

    private fun findOrDownLoadPicture(path: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val fileName = ModelPictureFile.nameOf(path)
                val file = File(ModelDirectory.instance.directory, fileName)
                if (file.exists()) {
                    // The file name carries the content hash; keep the file only when it still matches.
                    val parts = fileName.replace("/", "").split(".")
                    val hash = EncryptUtils.encryptMD5File2String(file)
                    if (hash == parts.getOrNull(0)?.uppercase(Locale.ROOT)) {
                        return@launch
                    }
                    FileUtils.delete(file)
                }

                // Both a missing file and a mismatched file end up here. Any failure is caught and
                // only printed, and each path runs in its own coroutine, so one bad picture does
                // not stop the others.
                DownloadFileManager.download(path, file.absolutePath)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun setPageKey(key: Int) {
        savedState["pageKey"] = key
    }

    fun fetchModelPicture() {
        // Runs on viewModelScope and is cancelled when the view model is cleared. Statuses other
        // than SUCCESS are ignored.
        viewModelScope.launch {
            repository.fetchModelPicture().collect {
                when (it.status) {
                    Status.SUCCESS -> {
                        it.data?.also { response ->
                            NetworkCache.saveModelPicture(response.model)
                            // Each model starts two independent IO coroutines, one for its origin
                            // picture and one for its thumbnail.
                            response.model.forEach { model ->
                                findOrDownLoadPicture(model.origin)
                                findOrDownLoadPicture(model.thumbnail)
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
    }
}
