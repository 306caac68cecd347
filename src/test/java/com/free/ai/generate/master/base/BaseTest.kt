/*
 * Robolectric tests for shared base pieces: the in-app browser activity, the loading popup, the
 * small layout-backed activities, the fragment lifecycle hooks and the language helper. Each test
 * launches real activities through the shared launch and nextStarted helpers, and the After hook
 * closes them so no test inherits open screens. The browser is reached the way the app reaches it,
 * by reading the intent an earlier screen or the static launch helper started, and the test then
 * drives its WebView clients directly. The popup is searched across every window root held by
 * WindowManagerGlobal, so it is found even when it is not inside the activity's own view tree.
 */
package com.free.ai.generate.master.base

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.free.ai.generate.master.R
import com.free.ai.generate.master.app
import com.free.ai.generate.master.base.base.BaseFragment
import com.free.ai.generate.master.base.base.BrowserToolbarActivity
import com.free.ai.generate.master.base.base.LocaleHelper
import com.free.ai.generate.master.closeActivities
import com.free.ai.generate.master.idle
import com.free.ai.generate.master.launch
import com.free.ai.generate.master.module.mine.setting.AboutUsActivity
import com.free.ai.generate.master.nextStarted
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BaseTest {

    /**
     * Runs after each test so activities left open do not carry over into the next one.
     */
    @After
    fun close() = closeActivities()

    @Test
    fun browserShowsTitleAndPageAndHidesProgressAt100() {
        // The browser is opened through the About screen's privacy entry, and the intent that
        // click starts is taken from nextStarted on the next line.
        launch<AboutUsActivity>(Intent(app, AboutUsActivity::class.java)).get()
            .findViewById<View>(R.id.privacy).performClick()
        val browser = launch<BrowserToolbarActivity>(nextStarted()!!).get()
        val w = browser.window
        assertEquals("Privacy Policy", w.findViewById<TextView>(R.id.title).text.toString())
        val web = w.findViewById<WebView>(R.id.webView)
        // The WebView sits one container below content_wrapper_view, so its grandparent, not its
        // parent, must be that wrapper.
        assertEquals(w.findViewById<ViewGroup>(R.id.content_wrapper_view), (web.parent as View).parent)
        assertEquals("https://www.app.example/static/privacy-policy.html", shadowOf(web).lastLoadedUrl)
        val bar = w.findViewById<ProgressBar>(R.id.progressBar)
        // Progress is fed straight to the chrome client: 40 sets the bar to 40, and 100 hides the
        // bar with GONE.
        web.webChromeClient!!.onProgressChanged(web, 40)
        assertEquals(40, bar.progress)
        web.webChromeClient!!.onProgressChanged(web, 100)
        assertEquals(View.GONE, bar.visibility)
        w.findViewById<View>(R.id.back).performClick()
        assertTrue(browser.isFinishing)
    }

    @Test
    fun browserHandsStoreAndForeignLinksToOtherAppsAndKeepsWebLinks() {
        // An empty URL is passed, and the null lastLoadedUrl check below confirms that no page is
        // loaded for it.
        BrowserToolbarActivity.launch(Robolectric.buildActivity(Activity::class.java).setup().get(), "T", "")
        val browser = launch<BrowserToolbarActivity>(nextStarted()!!).get()
        val web = browser.window.findViewById<WebView>(R.id.webView)
        assertEquals(null, shadowOf(web).lastLoadedUrl)
        // Builds a minimal main-frame GET request and returns what the client answers: true means
        // it took the URL away from the WebView, false means the WebView loads it itself.
        fun open(url: String) = web.webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        })
        // A market link is claimed and sent out as an activity intent carrying the same URI; a
        // mailto link is also claimed, while an https link stays in the WebView.
        assertTrue(open("market://details?id=x"))
        assertEquals(Uri.parse("market://details?id=x"), shadowOf(browser).nextStartedActivity.data)
        assertTrue(open("mailto:a@b.c"))
        assertFalse(open("https://www.app.example/next"))
    }

    @Test
    fun loadingPopupShowsAndDismissesOverAScreen() {
        val screen = launch<AboutUsActivity>(Intent(app, AboutUsActivity::class.java)).get()
        // idle() runs the main looper so the popup is actually shown before it is searched for.
        screen.showLoading(true)
        idle()
        val image = loadingImage()!!
        assertTrue(image.isShown && (image.drawable as AnimationDrawable).isRunning)
        screen.hideLoading()
        idle()
        // After hiding, the animation must be stopped and no window root may still hold the
        // loading image.
        assertFalse((image.drawable as AnimationDrawable).isRunning)
        assertEquals(null, loadingImage())
    }

    /**
     * Depth-first search for the view with id loadingImage, returning the first match or null when
     * the subtree has none.
     */
    private fun find(v: View): ImageView? = if (v.id == R.id.loadingImage) v as ImageView
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    /**
     * Searches the root view of every registered window, so the popup is found whichever window
     * holds it.
     */
    private fun loadingImage() = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.firstNotNullOfOrNull { find(g.getRootView(it)) } }

    @Test
    fun smallActivitiesAreRegisteredAndOpenWithTheirLayouts() {
        // Each layout field named with this prefix stands for one small activity, and the test
        // expects exactly 40 of them.
        val prefix = "gine_com_free_ai_generate_master_"
        val layouts = R.layout::class.java.fields.filter { it.name.startsWith(prefix) }
        assertEquals(40, layouts.size)
        layouts.forEach { field ->
            val (pkg, name) = field.name.removePrefix(prefix).split("_activity_")
            val cls = "com.free.ai.generate.master.$pkg.${name.replaceFirstChar { it.uppercase() }}Activity"
            // getActivityInfo throws NameNotFoundException when the class is not declared in the
            // manifest, failing the test for that layout.
            app.packageManager.getActivityInfo(ComponentName(app, cls), 0)
            val activity = launch<Activity>(Intent().setClassName(app, cls)).get()
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            // The class name is the failure message, so a broken activity is named; exactly one
            // child under content means its layout was set.
            assertEquals(cls, 1, content.childCount)
        }
    }

    /**
     * Records each base-fragment hook by name in call order so the lifecycle test can compare the
     * whole sequence.
     */
    class Probe : BaseFragment<ViewBinding>() {
        val calls = mutableListOf<String>()
        /**
         * The binding's root is a plain View built in the lambda, and recording bind here marks
         * each time a view is created.
         */
        override fun createBinding(container: ViewGroup?) = ViewBinding { View(requireContext()) }.also { calls += "bind" }
        override fun initView() { calls += "view" }
        override fun initData() { calls += "data" }
        override fun initListener() { calls += "listener" }
        override fun loadData() { calls += "load" }
        override fun releaseResources() { calls += "release" }
    }

    @Test
    fun fragmentHooksRunInOrderAndLoadDataOnlyOnce() {
        // setup() brings the host activity to resumed, so the fragment added next runs its full
        // start-up at once.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fm = host.get().supportFragmentManager
        val probe = Probe()
        fm.beginTransaction().add(android.R.id.content, probe).commitNow()
        idle()
        val first = listOf("bind", "view", "data", "listener", "load")
        assertEquals(first, probe.calls)
        // Pausing and resuming the host must rerun no hook; detaching then releases resources and
        // attaching builds the view again, but load is not called a second time.
        host.pause().resume()
        fm.beginTransaction().detach(probe).commitNow()
        fm.beginTransaction().attach(probe).commitNow()
        assertEquals(first + listOf("release", "bind", "view", "data", "listener"), probe.calls)
        host.pause().stop().destroy()
    }

    @Test
    fun chineseSystemLanguageIsToldApartByRegion() {
        // Each qualifier sets the simulated system locale; Chinese is reported with its region,
        // other languages by code alone, and the qualifier string labels any failure.
        mapOf("zh-rCN" to "zh-CN", "zh-rTW" to "zh-TW", "fr" to "fr").forEach { (qualifiers, language) ->
            RuntimeEnvironment.setQualifiers(qualifiers)
            assertEquals(qualifiers, language, LocaleHelper.getSupportedLanguage())
        }
        // With Taiwan as the system region, the test expects the saved locale to resolve to
        // traditional Chinese.
        RuntimeEnvironment.setQualifiers("zh-rTW")
        assertEquals(Locale.TRADITIONAL_CHINESE, LocaleHelper.getSavedLocale())
    }
}
