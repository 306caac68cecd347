/*
 * Lets the user pick a local photo from tabbed folders, or take a new one with the camera, and
 * hands the chosen media back to the calling activity. The view model drives the screen through
 * flows: a media click ends the activity with that media as its result, folder lists rebuild the
 * pager's tabs, and camera events start the permission-then-capture path. A captured photo is
 * copied into image storage, its temporary file is deleted, and the copy is sent to the media
 * scanner before its path goes back to the view model. The folder collector reads adapter, which
 * initView assigns.
 */
package com.free.ai.generate.master.module.media

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.free.ai.generate.master.ArtApplication
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseActivity
import com.free.ai.generate.master.base.widget.YoloTextView
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.cache.NetworkCache
import com.free.ai.generate.master.module.media.viewmodel.MediaViewModel
import com.free.ai.generate.master.module.templates.adapter.MediaTabItem
import com.free.ai.generate.master.view.dialog.CameraPermissionDeniedDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.yolo.base.app.BaseApplication
import delate.MediaPagerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import securely.TakePictureContract
import skullcap.ActivityMediaBinding
import vahine.AlbumDirectory
import vahine.ImageStorage
import vahine.addPressEffect
import vahine.autoMirror
import java.io.File

class MediaActivity : BaseActivity<ActivityMediaBinding>() {

    companion object {
        fun intent(context: Context): Intent {
            return Intent(context, MediaActivity::class.java)
        }
    }

    private lateinit var adapter: MediaPagerAdapter
    private val viewModel: MediaViewModel by viewModels()
    /**
     * Set from the second element of createPhotoUri's pair just before the camera launches, and
     * read in the capture result, so it names the file that gets copied out.
     */
    private var pendingImagePath: String? = null
    
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED.
     */
    private val takePictureLauncher = registerForActivityResult(TakePictureContract()) { success ->
        if (success) {
            pendingImagePath?.let { saveImgToSystemAlbum(it, this)
            }
        }
    }

    override fun initData() {
        lifecycleScope.launch {
            // Each emitted media finishes the activity with RESULT_OK and the media under the
            // "local_media" extra.
            viewModel.clickMediaFlow.collect { media ->
                val result = Intent()
                result.putExtra("local_media", media)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }

        lifecycleScope.launch {
            viewModel.folderFlow.collect { folders ->
                val faceCache = AppCache.getGalleryScanResult()
                val tabs = arrayListOf<MediaTabItem>()
                if (faceCache.isNotEmpty()) {
                    tabs.add(MediaTabItem(getString(R.string.face_photo), isFace = true))
                }
                val networkMedia = NetworkCache.getModelPicture()
                val albumFiles = AlbumDirectory.directory().listFiles()
                if (!albumFiles.isNullOrEmpty()) {
                    tabs.add(MediaTabItem(getString(R.string.material), isMaterial = true))
                }
                tabs.addAll(folders.map { MediaTabItem(it.name) })
                adapter.submitList(tabs)
                // ViewPager2 rejects an offscreen limit of 0, so the limit is set only when there
                // are tabs; using the tab count keeps every page alive.
                if (tabs.isNotEmpty()) {
                    binding.viewPager.offscreenPageLimit = tabs.size
                }
            }
        }

        lifecycleScope.launch {
            viewModel.cameraEventFlow.collect {
                openCamera()
            }
        }

        lifecycleScope.launch {
            // The media type filter is set before scanMedia in the same sequential coroutine, so
            // the scan runs with it.
            viewModel.setMediaTypes(listOf(0))
            viewModel.scanMedia()
            viewModel.getFacePhoto()
            viewModel.getModelPicture()
        }
    }

    private fun openCamera(){
        requestCameraPermission {
            // Any failure in creating the URI or launching the camera is swallowed here and leaves
            // the screen unchanged; FileProvider, for instance, throws when the path lies outside
            // its configured roots.
            runCatching {
                val cameraInfo = viewModel.createPhotoUri()
                val imagePath = cameraInfo.first.path
                if (imagePath.isNullOrBlank()) return@runCatching
                val takePhotoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        this,
                        "com.free.ai.generate.master.provider",
                        File(imagePath))
                } else {
                    cameraInfo.first
                }
                pendingImagePath = cameraInfo.second
                ArtApplication.setStarted(false)
                takePictureLauncher.launch(takePhotoUri)
            }
        }
    }

    private fun saveImgToSystemAlbum(imagePath: String, context: Context) {
        // Copying runs on the IO dispatcher to keep file work off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val destDir = ImageStorage.storageDir(context)
                val imageFileName =  System.currentTimeMillis().toString() + ".jpg"
                // The directory and file name are joined directly, so storageDir must end with a
                // path separator.
                val destinationPath = destDir + imageFileName
                ImageStorage.copy(imagePath, destinationPath)
                FileUtils.delete(imagePath)
                // The scanned path is forwarded only after the media scanner has registered the
                // copy, so the view model gets a path the gallery already knows.
                MediaScannerConnection.scanFile(BaseApplication.instance, arrayOf(destinationPath), null) {  scannedPath, _ ->
                    viewModel.sendPhotoPath(scannedPath)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * When CAMERA is already granted, action runs at once. Otherwise it runs only from onGranted,
     * and a refusal shows the denied dialog instead.
     */
    private fun requestCameraPermission(action: () -> Unit) {
        if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            PermissionUtils.permission(Manifest.permission.CAMERA)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        action()
                    }

                    override fun onDenied() {
                        val dialog = CameraPermissionDeniedDialog.newInstance()
                        // runCatching keeps a dialog that cannot be shown, for example after state
                        // is saved, from crashing the activity.
                        runCatching {
                            dialog.show(supportFragmentManager, null)
                        }
                    }
                })
                .request()
           return
        }
        action()
    }

    override fun createBinding(): ActivityMediaBinding {
        return ActivityMediaBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding.back.addPressEffect()
        binding.back.autoMirror(true)
        binding.back.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        adapter = MediaPagerAdapter(this)
        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // Each tab's custom view takes its title from adapter.currentItems at the same position,
        // so tabs follow the list last submitted.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            val item = adapter.currentItems[position]
            val view = LayoutInflater.from(binding.viewPager.context).inflate(R.layout.item_ai_gallery_tab, null, false)
            view.findViewById<YoloTextView>(R.id.tabName).text = item.title
            tab.customView = view
        }.attach()
    }

    override fun onDestroy() {
        // Unregistering stops the pager from holding this callback, and through it the activity,
        // after destruction.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroy()
    }

    /**
     * The selected tab gets bold 16sp text and a visible indicator, while the others get medium
     * 14sp text. INVISIBLE rather than GONE keeps each indicator's space, so tabs do not shift
     * when the selection changes; tabs without a custom view are skipped.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val tabCount = binding.tabLayout.tabCount
            for (index in 0 until tabCount) {
                val tab = binding.tabLayout.getTabAt(index) ?: continue
                val customView = tab.customView
                val titleView = customView?.findViewById<YoloTextView>(R.id.tabName)
                if (titleView != null) {
                    if (index == position) {
                        titleView.setBoldWeight()
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        titleView.invalidate()
                    } else {
                        titleView.setMiddleWeight()
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        titleView.invalidate()
                    }
                }
                customView?.findViewById<View>(R.id.indicator)?.visibility =
                    if (index == position) View.VISIBLE else View.INVISIBLE
            }
        }
    }
}
