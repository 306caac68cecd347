/*
 * Robolectric tests for each SettingsActivity row and the screens it leads to, plus HelpActivity's
 * tabs and AboutUsActivity's links. open() launches settings and drains the looper; row() scrolls
 * the RecyclerView until the wanted holder is bound and returns its item view, and opened() gives
 * the class of the next started activity. The rate popup lives in its own window, so shown()
 * searches every root known to WindowManagerGlobal for a visible view with the id. After each
 * test, reset() puts back the shared singleton state: UnavailableStore, cleared VIP info and an
 * empty feedback unread count.
 */
package com.free.ai.generate.master.module.mine.setting

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.free.ai.generate.master.R
import com.free.ai.generate.master.app
import com.free.ai.generate.master.base.base.BrowserToolbarActivity
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.closeActivities
import com.free.ai.generate.master.common.FeedbackUnreadState
import com.free.ai.generate.master.idle
import com.free.ai.generate.master.launch
import com.free.ai.generate.master.module.aiart.AiArtGuideFAQFragment
import com.free.ai.generate.master.module.feedback.FeedbackActivity
import com.free.ai.generate.master.module.feedback.HelpActivity
import com.free.ai.generate.master.module.feedback.bean.FeedbackUnreadResponse
import com.free.ai.generate.master.module.purchase.PaidStore
import com.free.ai.generate.master.module.purchase.PurchaseActivity
import com.free.ai.generate.master.nextStarted
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.google.android.material.tabs.TabLayout
import com.yolo.iap.IapManager
import com.yolo.iap.UnavailableStore
import grained.DeviceIdUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import vahine.RateManager
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @After
    fun reset() {
        closeActivities()
        IapManager.store = UnavailableStore
        VipInfoManager.getInstance().clear()
        FeedbackUnreadState.setCount(FeedbackUnreadResponse())
    }

    private fun open(): SettingsActivity = launch<SettingsActivity>(Intent(app, SettingsActivity::class.java)).get().also { idle() }

    private fun SettingsActivity.row(pos: Int): View {
        // Rows are found by adapter position: 0 watermark, 1 rate, 2 feedback, 3 help, 4 about, 5
        // upgrade, 6 device id.
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        // scrollToPosition only asks for a layout; idle() runs it so the holder exists, and !!
        // fails the test if the row still isn't bound.
        list.scrollToPosition(pos)
        idle()
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Throws if nothing was started or the intent names no component.
     */
    private fun opened(): String = nextStarted()!!.component!!.className

    // The popup's window sits inside BasePopup's own root, where findViewById does not look.
    private fun find(v: View, id: Int): View? =
        if (v.id == id && v.isShown) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), id) } }

    /**
     * viewRootNames covers every attached window root, popups included, and the first visible
     * match wins; the cast is unchecked, so a wrong T fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> shown(id: Int): T? = WindowManagerGlobal.getInstance().let { g ->
        g.viewRootNames.firstNotNullOfOrNull { find(g.getRootView(it), id) } as T?
    }

    @Test
    fun eachRowLeadsWhereItsBranchSays() {
        val settings = open()
        settings.row(0).performClick()
        // Without VIP the watermark row opens the purchase page with source
        // "setting_remove_watermark" and leaves its switch off.
        nextStarted()!!.let { assertEquals(PurchaseActivity::class.java.name to "setting_remove_watermark", it.component!!.className to it.getStringExtra("open_source")) }
        assertFalse(settings.row(0).findViewById<SwitchCompat>(R.id.switchButton).isChecked)
        settings.row(2).performClick()
        assertEquals(FeedbackActivity::class.java.name, opened())
        settings.row(3).performClick()
        // The help row opens HelpActivity already on tab 2.
        assertEquals(2, nextStarted()!!.getIntExtra("initIndex", 0))
        settings.row(4).performClick()
        assertEquals(AboutUsActivity::class.java.name, opened())
        val upgrade = settings.row(5)
        // The upgrade row shows its label and opens this package's store listing as the intent
        // data.
        assertEquals(View.VISIBLE, upgrade.findViewById<View>(R.id.label).visibility)
        upgrade.performClick()
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.free.ai.generate.master"), nextStarted()!!.data)

        val id = DeviceIdUtil.getDeviceId(app)
        val device = settings.row(6)
        // The row shows the device id as its hint, and clicking it copies the id and toasts
        // copy_success.
        assertEquals(id, device.findViewById<TextView>(R.id.rightHint).text.toString())
        device.performClick()
        assertEquals(id, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals(app.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast())

        // An unread count of 3 is pushed after the screen is open, so row 2 must update its unread
        // badge while already shown.
        FeedbackUnreadState.setCount(FeedbackUnreadResponse(3))
        idle()
        assertEquals(View.VISIBLE, settings.row(2).findViewById<View>(R.id.unread).visibility)
    }

    @Test
    fun vipTogglesTheWatermarkSwitchWhichPersistsUntilVipEnds() {
        // A store that owns a lifetime in-app product, followed by refresh(), makes the user VIP
        // before settings opens.
        IapManager.store = PaidStore().apply { buy("inapp", "vip_lifetime") }
        VipInfoManager.getInstance().refresh()
        fun switch(s: SettingsActivity) = s.row(0).findViewById<SwitchCompat>(R.id.switchButton)
        val settings = open()
        // As a VIP, clicking the row toggles the switch and stores the flag in AppCache instead of
        // opening the purchase page.
        settings.row(0).performClick()
        idle()
        assertTrue(switch(settings).isChecked && AppCache.getAutoRemoveWatermark())
        assertNull(nextStarted())
        // Closing and reopening shows that the switch state is rebuilt from the saved flag.
        closeActivities()

        val again = open()
        assertTrue(switch(again).isChecked)
        again.row(0).performClick()
        idle()
        // A second click turns off both the switch and the saved flag.
        assertFalse(switch(again).isChecked || AppCache.getAutoRemoveWatermark())
        // Switched on once more, then VIP is cleared: the saved flag goes back to false, so it
        // only lasts as long as VIP does.
        again.row(0).performClick()
        VipInfoManager.getInstance().clear()
        idle()
        assertFalse(AppCache.getAutoRemoveWatermark())
    }

    @Test
    fun ratePopupNeedsAStarThenMarksTheAppRatedSoTheRowOnlyToasts() {
        val settings = open()
        settings.row(1).performClick()
        idle()
        // Submitting with no stars selected does not mark the app as rated.
        shown<View>(R.id.submit)!!.performClick()
        idle()
        assertFalse(RateManager.hasRated())
        shown<RatingBar>(R.id.ratingBar)!!.rating = 4f
        shown<View>(R.id.submit)!!.performClick()
        // Advances the main looper one second before checking that the popup has gone and the app
        // now counts as rated.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(RateManager.hasRated())
        assertNull(shown(R.id.ratingBar))

        // Once rated, the row only shows the dialog_rate_toast toast and opens no popup.
        settings.row(1).performClick()
        idle()
        assertEquals(app.getString(R.string.dialog_rate_toast), ShadowToast.getTextOfLatestToast())
        assertNull(shown(R.id.ratingBar))
    }

    @Test
    fun helpShowsThreeTabsWithTheSelectedOneMarked() {
        val help = launch<HelpActivity>(Intent(app, HelpActivity::class.java).putExtra("initIndex", 2)).get()
        idle()
        val tabs = help.findViewById<TabLayout>(R.id.tabLayout)
        fun tab(i: Int) = tabs.getTabAt(i)!!.customView!!
        fun marked() = (0 until tabs.tabCount).filter { tab(it).findViewById<View>(R.id.tabIndicator).visibility == View.VISIBLE }
        assertEquals(listOf("Primary", "Advanced", "FAQ"), (0 until tabs.tabCount).map { tab(it).findViewById<TextView>(R.id.tabName).text.toString() })
        // The initIndex extra picks the selected tab; only that tab's indicator is visible, and
        // its FAQ fragment is resumed.
        assertEquals(listOf(2), marked())
        assertTrue(help.supportFragmentManager.fragments.any { it is AiArtGuideFAQFragment && it.isResumed })
        tabs.getTabAt(0)!!.select()
        idle()
        assertEquals(listOf(0), marked())

        // An index of 5 is beyond the three tabs, and the page falls back to tab 0.
        val outOfRange = launch<HelpActivity>(Intent(app, HelpActivity::class.java).putExtra("initIndex", 5)).get()
        idle()
        assertEquals(0, outOfRange.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
    }

    @Test
    fun aboutShowsTheVersionAndOpensItsLinksInTheAppBrowser() {
        val about = launch<AboutUsActivity>(Intent(app, AboutUsActivity::class.java)).get()
        assertEquals("v3.1.24", about.findViewById<TextView>(R.id.version).text.toString())
        // Each link opens BrowserToolbarActivity with a browser_url that contains the page name.
        listOf(R.id.privacy to "privacy-policy", R.id.terms to "user_agreement").forEach { (id, page) ->
            about.findViewById<View>(id).performClick()
            val next = nextStarted()!!
            assertEquals(BrowserToolbarActivity::class.java.name, next.component!!.className)
            assertTrue(next.getStringExtra("browser_url")!!.contains(page))
        }
    }
}
