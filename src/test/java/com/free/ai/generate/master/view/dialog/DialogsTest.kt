/*
 * Robolectric tests of the app's dialog fragments. Each dialog is shown in a bare
 * AppCompatActivity host that is set up before each test and torn down after it. show() registers
 * fragment-result listeners for the given request keys, and these copy each posted bundle into
 * results. click() taps a view and then drains the looper. The tests check that each dialog opens,
 * what result each button posts and whether the dialog stays, the storage-permission, HD-template
 * and share flows, and picture loading and gestures in the photo dialog.
 */
package com.free.ai.generate.master.view.dialog

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.free.ai.generate.master.BackendRule
import com.free.ai.generate.master.R
import com.free.ai.generate.master.app
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.idle
import com.free.ai.generate.master.module.login.dialog.BindAccountDialog
import com.free.ai.generate.master.module.login.dialog.ConfirmDeleteDialog
import com.free.ai.generate.master.module.login.dialog.LogoutDialog
import com.free.ai.generate.master.module.login.dialog.VipUnbindDialog
import com.free.ai.generate.master.module.purchase.PurchaseActivity
import com.free.ai.generate.master.nextStarted
import com.free.ai.generate.master.util.StoragePermissions
import com.free.ai.generate.master.view.photoview.PhotoView
import com.free.ai.generate.master.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DialogsTest {

    @get:Rule
    val backend = BackendRule()

    private lateinit var controller: ActivityController<AppCompatActivity>
    /**
     * Read through the controller each time, so it always gives the activity of the current test.
     */
    private val host get() = controller.get()
    /**
     * Holds the last bundle posted per request key, and a later result under the same key replaces
     * it. JUnit makes a new test object per method, so it starts empty in each test.
     */
    private val results = mutableMapOf<String, Bundle>()

    @Before
    fun openHost() { controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup() }

    @After
    fun closeHost() { controller.pause().stop().destroy() }

    private fun <T : BaseDialogFragment<*>> show(dialog: T, vararg keys: String): T {
        // Listeners are set before the dialog shows, so a result posted by the first click is
        // caught. Each listener is tied to the host, so a later show keeps the listeners of
        // earlier keys on the same fragment manager.
        keys.forEach { key -> host.supportFragmentManager.setFragmentResultListener(key, host) { _, b -> results[key] = b } }
        // The tag is the dialog's class name. idle() then runs the fragment transaction, so the
        // view exists when show returns.
        dialog.showDialog(host.supportFragmentManager, dialog.javaClass.simpleName)
        idle()
        return dialog
    }

    private fun BaseDialogFragment<*>.click(id: Int) {
        // The idle() after the click lets dismissal and result delivery run before the assertions
        // read isAdded or results.
        requireView().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun everyDialogOpensWithItsViews() {
        listOf(
            CameraPermissionDeniedDialog.newInstance(), GenderSelectorDialog.newInstance(null, null),
            HdPictureDialog.newInstance(2, ""), MyWorkDeleteDialog.newInstance(), NetworkDialog(),
            NetworkErrorDialog.newInstance(), PermissionDeniedDialog.newInstance(), PhotoDialog.newInstance(""),
            PurchaseDialog.newInstance(), PurchaseSuccessfulDialog.newInstance(), PurchaseUpgradeDialog.newInstance(),
            RegenerateDialog.newInstance("", false), SdTaskWaitTipsDialog.newInstance(), ShareDialog(),
            StorageAccessPermissionDialog.newInstance(), TemplateHdDialog.newInstance(),
            VideoBackgroundProcessDialog.newInstance(), BindAccountDialog.newInstance(),
            ConfirmDeleteDialog.newInstance(), LogoutDialog.newInstance(), VipUnbindDialog.newInstance()
        ).forEach {
            show(it)
            // The class name is the failure message, so a failing entry names itself. An attached
            // binding root shows the layout sits in the dialog's window.
            assertTrue(it.javaClass.simpleName, it.dialog!!.isShowing && it.binding.root.isAttachedToWindow)
            // Each dialog is dismissed, and the looper drained, before the next one is shown on
            // the same host.
            it.dismissAllowingStateLoss()
            idle()
        }
    }

    @Test
    fun genderSelectorPostsTheChosenGenderAndSkin() {
        val given = show(GenderSelectorDialog.newInstance("male", "black_skin", true), "genderRequest")
        // When the dialog is given a gender, a skin and true, its securely button reads "Create
        // again".
        assertEquals("Create again", given.requireView().findViewById<TextView>(R.id.securely).text)
        given.click(R.id.securely)
        // Confirming without any new choice posts the given values back unchanged.
        assertEquals(listOf("male", "black_skin"), results["genderRequest"]!!.let { listOf(it["genderKey"], it["skinKey"]) })
        // No keys are passed here. The genderRequest listener from the first show is still
        // registered, catches this result and replaces the earlier bundle.
        val chosen = show(GenderSelectorDialog.newInstance(null, null))
        // The dialog opens with null for both values; after bazzoka and enplane, the assertion
        // below expects female and white_skin.
        chosen.click(R.id.bazzoka)
        chosen.click(R.id.enplane)
        chosen.click(R.id.securely)
        assertEquals(listOf("female", "white_skin"), results["genderRequest"]!!.let { listOf(it["genderKey"], it["skinKey"]) })
        // Confirming also dismisses the dialog.
        assertFalse(chosen.isAdded)
    }

    @Test
    fun buttonsPostTheirResultOrNone() {
        // result is the single key and value the bundle must hold, or null when no result may be
        // posted. stays says whether the dialog must still be added after the click.
        data class Case(val dialog: BaseDialogFragment<*>, val button: Int, val request: String, val result: Pair<String, Any>?, val stays: Boolean = false)
        // Only NetworkDialog's securely case expects its dialog to stay open; every other case
        // expects the button to close it, with or without a result.
        listOf(
            Case(MyWorkDeleteDialog.newInstance(), R.id.colombian, "deleteRequest", "isDelete" to true),
            Case(MyWorkDeleteDialog.newInstance(), R.id.citizenry, "deleteRequest", null),
            Case(NetworkErrorDialog.newInstance(), R.id.securely, "networkErrorRequestKey", "networkErrorResultKey" to true),
            Case(NetworkErrorDialog.newInstance(), R.id.citizenry, "networkErrorRequestKey", "networkErrorResultKey" to false),
            Case(NetworkDialog(), R.id.securely, "networkRequest", "isReload" to true, stays = true),
            Case(RegenerateDialog.newInstance("", true), R.id.regenerate, "regenerateRequest", "regenerateResult" to 1),
            Case(RegenerateDialog.newInstance("", true), R.id.cancel, "regenerateRequest", null),
            Case(HdPictureDialog.newInstance(2, ""), R.id.colombian, "hdRequest", "hdResult" to true),
            Case(HdPictureDialog.newInstance(2, ""), R.id.citizenry, "hdRequest", null),
            Case(VideoBackgroundProcessDialog.newInstance(), R.id.close, "videoBackgroundProcessKey", "result" to true),
            Case(VideoBackgroundProcessDialog.newInstance(), R.id.cancel, "videoBackgroundProcessKey", null)
        ).forEach { case ->
            results.clear()
            /**
             * Each case has its own dialog instance, and results is cleared just before it.
             */
            show(case.dialog, case.request).click(case.button)
            /**
             * The whole bundle becomes a map, so a result with an extra key fails the comparison
             * with the one expected pair.
             */
            val got = results[case.request]?.let { b -> b.keySet().associateWith { b.get(it) } }
            /**
             * The data class's toString puts the dialog, button and key into the failure message.
             */
            assertEquals("$case", case.result?.let { mapOf(it) }, got)
            assertEquals("$case", case.stays, case.dialog.isAdded)
        }
    }

    @Test
    fun storageAccessAsksTheSystemBeforeSettingsAndPostsOnceGranted() {
        // The same constant is both the request key and the key of the listener that show
        // registers.
        val key = StorageAccessPermissionDialog.KEY_STORAGE_PERMISSION
        val dialog = show(StorageAccessPermissionDialog.newInstance(), key)
        // With the storage permissions not granted, the tap starts a library activity and posts no
        // result.
        dialog.click(R.id.allowButton)
        // The system's request runs in the library's own screen; the app settings page is not opened.
        assertEquals("com.blankj.utilcode.util.UtilsTransActivity", nextStarted()?.component?.className)
        assertTrue(dialog.isAdded && results.isEmpty())

        // All of StoragePermissions.permissions are granted, and the main looper is advanced a
        // second before the second tap.
        shadowOf(app).grantPermissions(*StoragePermissions.permissions)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.click(R.id.allowButton)
        // The result carries KEY_NEED_SAVE as true, and the dialog closes.
        assertEquals(true, results[key]!!.getBoolean(StorageAccessPermissionDialog.KEY_NEED_SAVE))
        assertFalse(dialog.isAdded)
    }

    @Test
    fun templateHdForAUserWithoutVipOffersTheAdThatIsNotReadyAndStays() {
        // No VIP state is set, and the dialog is expected to hide cancel and confirm and show
        // watchAd and goPro.
        val dialog = show(TemplateHdDialog.newInstance(), "templateHdRequest")
        val view = dialog.requireView()
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE),
            listOf(R.id.cancel, R.id.confirm, R.id.watchAd, R.id.goPro).map { view.findViewById<View>(it).visibility })
        dialog.click(R.id.watchAd)
        // Here watchAd ends in the no_reward_ad toast, and the dialog stays without posting a
        // result.
        assertEquals(host.getString(R.string.no_reward_ad), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isAdded && results.isEmpty())
        dialog.click(R.id.goPro)
        // goPro must start PurchaseActivity and close the dialog.
        assertEquals(PurchaseActivity::class.java.name, nextStarted()!!.component!!.className)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun shareOffersThePlatformsAndStartsAShareIntentForTheUri() {
        // A content URI under the app's own fileprovider authority. The tests only pass it through
        // and find it again in the started intents.
        val uri = Uri.parse("content://${app.packageName}.fileprovider/pictures/a.png")
        val send = Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.whatsapp")
        // The shadow package manager resolves the send intent for that package, so the package
        // counts as installed.
        shadowOf(app.packageManager).addResolveInfoForIntent(send, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.whatsapp"; name = "Share" }
        })
        // Each tap shows a new ShareDialog with the uri and isVideo arguments, checks the six
        // entries in order, clicks the one with the given name and returns the next started
        // activity.
        fun tap(isVideo: Boolean, name: String): Intent {
            val dialog = show(ShareDialog().apply { arguments = bundleOf("uri" to uri, "isVideo" to isVideo) })
            val list = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            // Only laid-out children are read, so all six entries must be on screen for the list
            // check to pass.
            val items = (0 until list.childCount).map { list.getChildAt(it) }
            assertEquals(listOf("TikTok", "WhatsApp", "Twitter", "Facebook", "Instagram", "More"),
                items.map { it.findViewById<TextView>(R.id.name).text.toString() })
            items.first { it.findViewById<TextView>(R.id.name).text == name }.performClick()
            idle()
            assertFalse(dialog.isAdded)
            return shadowOf(app).nextStartedActivity
        }
        val direct = tap(false, "WhatsApp")
        // The package registered above, with isVideo false, gets a direct send intent aimed at it,
        // with the uri as its stream.
        assertEquals(listOf(Intent.ACTION_SEND, "com.whatsapp", uri), listOf(direct.action, direct.`package`, direct.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)))
        val chooser = tap(true, "More")
        val inner = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_CHOOSER, "video/*", uri), listOf(chooser.action, inner.type, inner.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)))
    }

    private fun backendPictureUrl(): String {
        // Sends a POST with an empty body to the address in the app.base.url system property. That
        // address must end with a slash, because the path is appended directly.
        val api = URL(System.getProperty("app.base.url") + "api/model/picture").openConnection() as HttpURLConnection
        api.requestMethod = "POST"
        // Takes the first thumbnail value in the answer. The regex needs compact JSON with no
        // space around the colon, which is how Gson writes by default.
        return Regex("\"thumbnail\":\"([^\"]+)\"").find(api.inputStream.reader().readText())!!.groupValues[1]
    }

    /**
     * Writes a one-colour 40 x 40 PNG into the cache directory, named by the colour's int value,
     * and returns its path.
     */
    private fun png(color: Int) = File(app.cacheDir, "$color.png").apply {
        outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.absolutePath

    /**
     * Null until the photo view holds a bitmap drawable, which the callers' waitFor polls for.
     */
    private fun PhotoDialog.picture() = (requireView().findViewById<PhotoView>(R.id.securely).drawable as? BitmapDrawable)?.bitmap

    @Test
    fun imagesFromTheBackendAndFromAFileLoadThroughTheAppsGlideApi() {
        // Each picture source maps to the colour its top-left pixel must have once loaded: #90CAF9
        // for the backend thumbnail and red for the file.
        mapOf(backendPictureUrl() to Color.parseColor("#90CAF9"), png(Color.RED) to Color.RED).forEach { (picture, color) ->
            val dialog = show(PhotoDialog.newInstance(picture))
            waitFor { dialog.picture() != null }
            assertEquals(color, dialog.picture()!!.getPixel(0, 0))
            // The dialog's window must carry FLAG_SECURE.
            assertTrue(dialog.dialog!!.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        }
    }

    @Test
    fun pinchingZoomsDraggingPansAndATapCloses() {
        val dialog = show(PhotoDialog.newInstance(png(Color.BLUE)))
        val photo = dialog.requireView().findViewById<PhotoView>(R.id.securely)
        // Waits for both a drawable and a laid-out width, since the centre below is taken from the
        // view's size.
        waitFor { photo.drawable != null && photo.width > 0 }
        val cx = photo.width / 2f
        val cy = photo.height / 2f
        // Puts two fingers at equal distances either side of the centre and moves them in ten even
        // steps from half-span from to half-span to. The scale is read before the 500 ms idle. For
        // example, pinch(150f, 90f) takes the span from 300 to 180 px, a ratio of 0.6.
        fun pinch(from: Float, to: Float): Float {
            val t = SystemClock.uptimeMillis()
            val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            // count 1 is used for the first DOWN and the last UP, so only the first pointer is
            // reported then. The pointer index shift marks pointer 1 in POINTER_DOWN and
            // POINTER_UP.
            fun event(action: Int, half: Float, count: Int = 2) = MotionEvent.obtain(t, t, action, count, props,
                Array(2) { i -> MotionEvent.PointerCoords().apply { x = cx + (if (i == 0) -half else half); y = cy } }, 0, 0, 1f, 1f, 0, 0, 0, 0)
            photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, from, 1))
            photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), from))
            (1..10).forEach { photo.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, from + (to - from) * it / 10)) }
            photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), to))
            photo.dispatchTouchEvent(event(MotionEvent.ACTION_UP, to, 1))
            return photo.scale.also { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS) }
        }
        fun touch(action: Int, x: Float, y: Float) = photo.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        // Pinching in must go below 0.8 during the gesture, and the scale must be back at 1 after
        // the idle.
        assertTrue(pinch(150f, 90f) < 0.8f)
        assertEquals(1f, photo.scale, 0.01f)
        pinch(90f, 150f)
        // Two zoom-ins, each a span ratio of about 1.67, would reach about 2.78 without any cap.
        // The test accepts any scale above 1.5 and at most 3.
        pinch(90f, 150f)
        val zoomed = photo.scale
        assertTrue("scale $zoomed", zoomed > 1.5f && zoomed <= 3f)
        val left = photo.displayRect!!.left
        // A one-finger drag of five 12 px steps, 60 px in all, must move the display rect's left
        // edge by 60 px, within 1 px.
        touch(MotionEvent.ACTION_DOWN, cx, cy)
        (1..5).forEach { touch(MotionEvent.ACTION_MOVE, cx + 12f * it, cy) }
        touch(MotionEvent.ACTION_UP, cx + 60f, cy)
        assertEquals(left + 60f, photo.displayRect!!.left, 1f)
        // A down and an up at the same point form a tap. After a second of looper time the dialog
        // must be gone.
        touch(MotionEvent.ACTION_DOWN, cx, cy)
        touch(MotionEvent.ACTION_UP, cx, cy)
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        assertFalse(dialog.isAdded)
    }
}
