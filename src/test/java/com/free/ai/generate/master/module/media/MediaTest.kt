/*
 * Robolectric tests for MediaActivity, the photo picker, run against TestMediaStore, a
 * ContentProvider registered under the MediaStore authority that keeps image rows in an in-memory
 * SQLite table. photo() writes a real PNG under the app's external files dir and inserts its row,
 * and the picker's folder tabs and grids are built from those rows. open() launches the picker and
 * waits until its tab titles equal the expected list; page() switches the ViewPager2 and returns
 * that page's grid once its fragment is resumed. Static state would carry from one test to the
 * next, so FileProvider's root cache is cleared before each test and CheckPeopleGalleryTask's
 * started flag is reset after it.
 */
package com.free.ai.generate.master.module.media

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.free.ai.generate.master.R
import com.free.ai.generate.master.app
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.closeActivities
import com.free.ai.generate.master.data.model.media.LocalMedia
import com.free.ai.generate.master.idle
import com.free.ai.generate.master.launch
import com.free.ai.generate.master.module.home.viewmodel.HomeViewModel
import com.free.ai.generate.master.nextStarted
import com.free.ai.generate.master.task.CheckPeopleGalleryTask
import com.free.ai.generate.master.view.dialog.CameraPermissionDeniedDialog
import com.free.ai.generate.master.waitFor
import com.google.android.material.tabs.TabLayout
import delate.MediaAdapter
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File

/** The device's MediaStore for these tests: image rows in SQLite, queried as the real one is. */
class TestMediaStore : ContentProvider() {
    /**
     * SQLiteDatabase.create(null) gives an in-memory database, so each provider instance starts
     * with an empty images table holding the three MediaStore columns that photo() fills.
     */
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT, bucket_display_name TEXT)")
    }

    override fun onCreate() = true
    /**
     * The external images URI has the path external/images/media, so its second segment selects
     * the table; every other MediaStore query, such as for video, gets an empty cursor with the
     * requested columns.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        if (uri.pathSegments[1] == "images") db.query("images", projection, selection, args, null, null, order) else MatrixCursor(projection)
    /**
     * The new row's AUTOINCREMENT id is appended to the request URI, as MediaStore does for
     * inserts.
     */
    override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("images", null, values))
    override fun getType(uri: Uri): String? = null
    /**
     * Updates and deletes change nothing and report zero rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class MediaTest {

    /**
     * Clears the cache through reflection so FileProvider builds its path roots again for this
     * test's directories; the camera test needs those roots to resolve its EXTRA_OUTPUT URI.
     */
    @Before
    fun forgetFileProviderRoots() {
        // FileProvider caches its roots statically, from the first test's data directory.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
    }

    @After
    fun reset() {
        closeActivities()
        // Turns the private started flag back off by reflection; the face-scan test shows that the
        // scan otherwise runs only once per process.
        CheckPeopleGalleryTask::class.java.getDeclaredField("started").apply { isAccessible = true }.setBoolean(CheckPeopleGalleryTask, false)
    }

    /**
     * Writes a 40x30 PNG and records it with folder as its bucket name, returning the path the
     * tests compare with the picker's originPath values. Rows get increasing ids in call order: in
     * the first test a1=1, a2=2 and s1=3, so Recent lists s1, a2, a1.
     */
    private fun photo(folder: String, name: String): String {
        val file = File(app.getExternalFilesDir(null), "$folder/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder)
        })
        return file.path
    }

    /**
     * Passing the expected titles makes open() block until the folders have loaded; they must
     * match in order, so a different order never satisfies the wait.
     */
    private fun open(vararg tabs: String): MediaActivity =
        launch<MediaActivity>(MediaActivity.intent(app)).get().also { p -> waitFor { p.titles() == tabs.toList() } }

    /**
     * The !! calls fail the test if a tab has no custom view.
     */
    private fun MediaActivity.titles(): List<String> = findViewById<TabLayout>(R.id.tabLayout).let { t ->
        (0 until t.tabCount).map { t.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tabName).text.toString() }
    }

    private fun MediaActivity.page(pos: Int): RecyclerView {
        // Passing false switches the page without a smooth scroll.
        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(pos, false)
        var page: Fragment? = null
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which by default is
        // the position. The fragment must be resumed before its RecyclerView is read.
        waitFor { page = supportFragmentManager.findFragmentByTag("f$pos"); page?.isResumed == true }
        // idle() runs after the lookup so the list's submitted items are laid out before the
        // caller reads holders.
        return page!!.requireView().findViewById<RecyclerView>(R.id.recyclerView).also { idle() }
    }

    /**
     * Gives background work half a second and then drains the main looper, for checks that
     * something did not happen.
     */
    private fun settle() = Thread.sleep(500).also { idle() }

    /**
     * currentList holds only the media entries: on the Camera page it has two paths while the
     * adapter reports three items.
     */
    private fun RecyclerView.paths() = (adapter as MediaAdapter).currentList.map { it.originPath }

    @Test
    fun pickerShowsATabPerFolderAndReturnsTheTappedPhoto() {
        // The app's MediaStore queries for this test are answered by TestMediaStore.
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        val a1 = photo("Camera", "a1")
        val a2 = photo("Camera", "a2")
        val s1 = photo("Screenshots", "s1")
        // The picker shows a Material tab in the tests that build HomeViewModel first, but not in
        // the camera test, which builds none.
        HomeViewModel(SavedStateHandle())
        // Screenshots comes before Camera because its newest row (s1, id 3) is newer than Camera's
        // newest (a2, id 2).
        val picker = open("Material", "Recent", "Screenshots", "Camera")

        // The Material page holds one bundled entry rather than a MediaStore row.
        assertTrue(picker.page(0).paths().single().endsWith("/neo_model_demo.webp"))
        assertEquals(listOf(s1, a2, a1), picker.page(1).paths())
        val camera = picker.page(3)
        assertEquals(listOf(a2, a1), camera.paths())
        // Position 0 is a cell of its own view type ahead of the two photos, so a2 sits at 1 and
        // a1 at 2.
        assertEquals(listOf(0, 1, 1), (0 until camera.adapter!!.itemCount).map { camera.adapter!!.getItemViewType(it) })
        // The clicked holder at position 2 is a1, so a1 is what must come back.
        camera.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<android.view.View>(R.id.citizenry).performClick()
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The chosen photo comes back as a LocalMedia under "local_media", and the picker then
        // finishes.
        assertEquals(a1, shadowOf(picker).resultIntent.getParcelableExtra<LocalMedia>("local_media")!!.path)
        assertTrue(picker.isFinishing)
    }

    @Test
    fun withoutPhotosThereAreNoFolderTabs() {
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        HomeViewModel(SavedStateHandle())
        // No assertion is needed: open() only returns once the titles are exactly [Material].
        open("Material")
    }

    @Test
    fun cameraCellAsksForThePermissionThenTakesAPhotoIntoTheAlbum() {
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        photo("Camera", "a1")
        val picker = open("Recent", "Camera")
        // Position 0 of the Camera page is the separate cell type that opens the camera.
        val camera = picker.page(1).findViewHolderForAdapterPosition(0)!!.itemView
        camera.performClick()
        idle()
        // The click starts a separate activity that asks for the permission; launching the
        // recorded intent is what makes that request run.
        val asking = launch<Activity>(nextStarted()!!).get()
        val request = shadowOf(asking).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(asking).nextStartedActivityForResult.intent.action)
        // Robolectric shows no system prompt, so the test feeds a denial straight into the
        // callback; the picker must then show CameraPermissionDeniedDialog.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertTrue(picker.supportFragmentManager.fragments.any { it is CameraPermissionDeniedDialog })

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Once CAMERA is granted, the same cell starts ACTION_IMAGE_CAPTURE from the picker
        // itself.
        camera.performClick()
        idle()
        val shot = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.action)
        val output = shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Stands in for the camera app: copies real PNG bytes into the file that the output URI's
        // last segment names under filesDir. This photo() call also inserts an a2 row.
        val taken = File(app.filesDir, output.lastPathSegment!!).apply { writeBytes(File(photo("Camera", "a2")).readBytes()) }
        shadowOf(picker).receiveResult(shot, Activity.RESULT_OK, null)
        // The shadow records each path passed to the media scanner, and the wait polls for the
        // saved copy to show up there.
        waitFor { ShadowMediaScannerConnection.getSavedPaths().isNotEmpty() }
        val saved = File(ShadowMediaScannerConnection.getSavedPaths().single())
        // The copy is not empty, lies in a folder named after app_name, and the capture file has
        // been deleted.
        assertTrue(saved.length() > 0 && saved.parentFile!!.name == app.getString(R.string.app_name))
        assertFalse(taken.exists())
    }

    @Test
    fun faceScanRunsOncePerProcessAfterTheReadPermissionAndItsFindsFillTheFaceTab() {
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        val a1 = photo("Camera", "a1")
        photo("Screenshots", "s1")
        // Seeds the cached scan result with row id 1 (a1), so the face tab exists and lists a1
        // before any scan runs.
        AppCache.setGalleryScanResult(mutableListOf("1"))
        val picker = open(app.getString(R.string.face_photo), "Recent", "Screenshots", "Camera")
        assertEquals(listOf(a1), picker.page(0).paths())
        settle()
        // Without READ_MEDIA_IMAGES the scan does not run, and the last scanned id stays 0.
        assertEquals(0L, AppCache.getGalleryLastScanId())

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        open(app.getString(R.string.face_photo), "Recent", "Screenshots", "Camera")
        // With the permission granted, reopening runs the scan over ids 1 and 2 (a1, s1) and
        // stores 2 as the last id; the result is still just "1".
        waitFor { AppCache.getGalleryLastScanId() == 2L }
        assertEquals(listOf("1"), AppCache.getGalleryScanResult())

        photo("Camera", "a2")
        // a2 gets id 3, so Camera moves ahead of Screenshots; the started flag is still set, so no
        // new scan runs and the last id stays 2.
        open(app.getString(R.string.face_photo), "Recent", "Camera", "Screenshots")
        settle()
        assertEquals(2L, AppCache.getGalleryLastScanId())
    }
}
