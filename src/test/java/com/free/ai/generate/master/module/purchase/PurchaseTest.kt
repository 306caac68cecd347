/*
 * Robolectric tests for PurchaseActivity, VideoPurchaseActivity, PurchaseUpgradeDialog and
 * VipInfoManager, with IapManager.store swapped per test to control what a purchase returns.
 * PaidStore keeps each buy in memory by product type so owned() reports it later; UnavailableStore
 * is set back after each test, and one test uses a delegating object that refuses buys while
 * logging what was asked. openPage() starts the purchase page through PurchaseActivity.start with
 * a source string, then launches the intent that call produced. The tests cover product lists,
 * failed and paid purchases, restore, the delayed close button, cold-start routing, a failing
 * benefit sync and VIP listener calls.
 */
package com.free.ai.generate.master.module.purchase

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.android.billingclient.api.Purchase
import com.free.ai.generate.master.R
import com.free.ai.generate.master.app
import com.free.ai.generate.master.closeActivities
import com.free.ai.generate.master.http.HttpClient
import com.free.ai.generate.master.base.base.BrowserToolbarActivity
import com.free.ai.generate.master.host
import com.free.ai.generate.master.idle
import com.free.ai.generate.master.launch
import com.free.ai.generate.master.module.home.HomeActivity
import com.free.ai.generate.master.nextStarted
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.free.ai.generate.master.view.dialog.PurchaseDialog
import com.free.ai.generate.master.view.dialog.PurchaseSuccessfulDialog
import com.free.ai.generate.master.view.dialog.PurchaseUpgradeDialog
import com.free.ai.generate.master.waitFor
import com.yolo.iap.IapManager
import com.yolo.iap.PurchaseStore
import com.yolo.iap.UnavailableStore
import skyborne.PurchaseTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** A store that sells whatever is asked and remembers it: the one way a test makes a user paid. */
class PaidStore : PurchaseStore {
    /**
     * Maps product type to its purchases in buy order; getOrPut creates a type's list on its first
     * buy.
     */
    private val owned = mutableMapOf<String, MutableList<Purchase>>()

    /**
     * Every buy succeeds: the token is built from the product id and the time is now, and buying
     * the same id twice keeps two entries.
     */
    override fun buy(productType: String, productId: String) =
        Purchase(listOf(productId), "token-$productId", System.currentTimeMillis())
            .also { owned.getOrPut(productType) { mutableListOf() }.add(it) }

    /**
     * A type that was never bought gives an empty list, not null.
     */
    override fun owned(productType: String): List<Purchase> = owned[productType].orEmpty()
}

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    @After
    fun unpaid() {
        closeActivities()
        // Without this, a PaidStore set by one test would make the next test's user paid.
        IapManager.store = UnavailableStore
    }

    private fun openPage(source: String = "cold_start_app"): PurchaseActivity {
        // start() only issues the intent from host(); the launch below builds the activity from
        // whatever nextStarted() reports.
        PurchaseActivity.start(host(), source)
        val activity = launch<PurchaseActivity>(nextStarted()!!).get()
        idle()
        return activity
    }

    @Test
    fun pageShowsProductsAndAFailedPurchaseStays() {
        val refused = mutableListOf<String>()
        // Delegates everything to UnavailableStore except buy, which logs the product id and
        // returns null as a refused purchase.
        IapManager.store = object : PurchaseStore by UnavailableStore {
            override fun buy(productType: String, productId: String): Purchase? {
                refused += productId
                return null
            }
        }
        val page = openPage()
        assertEquals(3, page.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals("Start 3-day free trial", page.findViewById<TextView>(R.id.buttonText).text)

        page.findViewById<View>(R.id.purchaseButton).performClick()
        idle()
        // Only vip_weekly, the product bought by default, was asked for, and the refusal leaves
        // the page open with no VIP.
        assertEquals(listOf("vip_weekly"), refused)
        assertFalse(page.isFinishing)
        assertFalse(VipInfoManager.getInstance().isVip)
        assertNull(page.supportFragmentManager.fragments.find { it is PurchaseSuccessfulDialog })
    }

    @Test
    fun restoreWithNothingOwnedSaysSo() {
        val page = openPage()
        page.findViewById<View>(R.id.restoreButton).performClick()
        // With nothing owned, restore shows the failure toast and keeps the page open.
        assertEquals(app.getString(R.string.purchase_in_app_restored_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
    }

    @Test
    fun closeAppearsAfterItsDelayAndLeadsHomeFromColdStart() {
        val page = openPage()
        val close = page.findViewById<View>(R.id.ivClose)
        // The close button starts hidden, and back is ignored while it is.
        assertFalse(close.isShown)
        page.onBackPressed()
        assertFalse(page.isFinishing)

        // Advancing the main looper 3600 ms shows the button; from the cold_start_app source,
        // closing goes to HomeActivity.
        ShadowLooper.idleMainLooper(3600, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertTrue(close.isShown)
        close.performClick()
        idle()
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun privacyOpensTheInAppBrowser() {
        openPage().findViewById<View>(R.id.privacyButton).performClick()
        assertEquals(BrowserToolbarActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun paidPurchaseShowsSuccessAndMakesTheUserVip() {
        IapManager.store = PaidStore()
        val page = openPage()
        page.findViewById<View>(R.id.purchaseButton).performClick()
        // The success dialog appears after the purchase goes through, so the test polls for it
        // before checking VIP.
        waitFor { page.supportFragmentManager.fragments.any { it is PurchaseSuccessfulDialog } }
        assertTrue(VipInfoManager.getInstance().isVip)

        val dialog = page.supportFragmentManager.fragments.first { it is PurchaseSuccessfulDialog }
        // Confirming the success dialog also leads home and finishes the page.
        dialog.requireView().findViewById<View>(R.id.ok).performClick()
        idle()
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun videoPageFailsToBuyAndFindsNothingToRestore() {
        val intent = Intent(app, VideoPurchaseActivity::class.java).putExtra("open_source", "home")
        val page = launch<VideoPurchaseActivity>(intent).get()
        // With open_source "home" and a user who is not VIP, the tracker records the source as
        // "home_no_vip".
        assertEquals("home_no_vip", PurchaseTracker.source)
        assertEquals(2, page.findViewById<RecyclerView>(R.id.rvItems).adapter!!.itemCount)
        page.findViewById<View>(R.id.btnPurchase).performClick()
        idle()
        assertFalse(page.isFinishing)
        page.findViewById<View>(R.id.tvRestore).performClick()
        assertEquals(app.getString(R.string.purchase_in_app_restored_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun paidVideoPurchaseWhoseBenefitSyncFailsOffersTheRetryDialog() {
        // Binds a BackendServer to a free port (0), points HttpClient's base URL property at it,
        // then stops it, so requests to that URL find nothing listening.
        val down = BackendServer()
        System.setProperty(HttpClient.BASE_URL_PROPERTY, "http://localhost:${down.start(0)}/")
        down.stop()
        IapManager.store = PaidStore()
        val intent = Intent(app, VideoPurchaseActivity::class.java).putExtra("open_source", "home")
        val page = launch<VideoPurchaseActivity>(intent).get()
        page.findViewById<View>(R.id.btnPurchase).performClick()
        // The purchase itself succeeds through PaidStore, but the sync that follows cannot reach
        // the server, and PurchaseDialog appears while the page stays open.
        waitFor { page.supportFragmentManager.fragments.any { it is PurchaseDialog } }
        assertFalse(page.isFinishing)
    }

    @Test
    fun upgradeDialogMakesVipOnlyWithAPayingStore() {
        // A plain FragmentActivity is enough to host the dialog on its own.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = PurchaseUpgradeDialog.newInstance()
        dialog.showDialog(host.supportFragmentManager, null)
        idle()
        dialog.requireView().findViewById<View>(R.id.purchase).performClick()
        idle()
        // With UnavailableStore the click leaves the loading layout hidden and the dialog open.
        assertFalse(dialog.requireView().findViewById<View>(R.id.loadingLayout).isShown)
        assertTrue(dialog.isAdded)

        IapManager.store = PaidStore()
        dialog.requireView().findViewById<View>(R.id.purchase).performClick()
        // With a paying store the dialog dismisses itself, and the wait ends once it is removed.
        waitFor { !dialog.isAdded }
        assertTrue(VipInfoManager.getInstance().isVip)
    }

    @Test
    fun vipUserIsSentHomeOnlyFromColdStart() {
        IapManager.store = PaidStore().apply { buy("inapp", "vip_lifetime") }
        VipInfoManager.getInstance().refresh()
        // A lifetime purchase reports -1 as its expire time.
        assertEquals(-1L, VipInfoManager.getInstance().expireTime())

        // For a VIP, the settings source starts nothing, while the first-cold-start source goes
        // straight to HomeActivity.
        PurchaseActivity.start(host(), "settings_vip_card")
        assertNull(nextStarted())
        PurchaseActivity.start(host(), "first_cold_start_app")
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun vipStateIsStoredAndToldOnlyOnChange() {
        val vip = VipInfoManager.getInstance()
        val told = mutableListOf<Boolean>()
        vip.addListener { told += it }
        // Two setVip(true) calls and a restore() notify only once, and clear() adds a single false
        // after idle(), giving [true, false].
        vip.setVip(true)
        vip.setVip(true)
        vip.restore()
        assertTrue(vip.isVip)
        vip.clear()
        idle()
        assertFalse(vip.isVip)
        assertEquals(listOf(true, false), told)
    }
}
