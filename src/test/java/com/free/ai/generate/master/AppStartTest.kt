/*
 * Robolectric tests of start-up routing. The splash sends a new user to the purchase page and a
 * VIP user home, and a return from the background opens a hot-start screen that then closes. reset
 * runs after each test, so launched activities, the store, the VIP state and the started flag do
 * not carry over.
 */
package com.free.ai.generate.master

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.free.ai.generate.master.module.home.HomeActivity
import com.free.ai.generate.master.module.purchase.PaidStore
import com.free.ai.generate.master.module.purchase.PurchaseActivity
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.yolo.iap.IapManager
import com.yolo.iap.UnavailableStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun reset() {
        closeActivities()
        IapManager.store = UnavailableStore
        VipInfoManager.getInstance().clear()
        // Restores the flag that setStartedFalseSkipsOneHotStart turns off, so other tests get a
        // hot start on return.
        ArtApplication.setStarted(true)
    }

    private fun splash(): SplashActivity = launch<SplashActivity>(Intent(app, SplashActivity::class.java)).get()

    private fun afterSplashDelay(): Intent? {
        // Nothing may start within 3200 ms, and something must start in the next 100 ms, which
        // holds the splash delay between 3200 and 3300 ms.
        ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS)
        assertNull(nextStarted())
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        return nextStarted()
    }

    /** Sends [front] to the background and brings it back; returns what the app started then. */
    private fun backgroundAndBack(front: ActivityController<Activity>): Intent? {
        // Pausing and stopping alone must start nothing; the hot start is expected only once the
        // activity comes back.
        front.pause().stop()
        assertNull(nextStarted())
        front.restart().resume()
        idle()
        return nextStarted()
    }

    @Test
    fun splashShowsLogoThenPurchasePageForNewUser() {
        val splash = splash()
        waitFor { splash.findViewById<ImageView>(R.id.citizenry).drawable != null }
        val next = afterSplashDelay()!!
        assertEquals(PurchaseActivity::class.java.name, next.component!!.className)
        assertEquals("first_cold_start_app", next.getStringExtra("open_source"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashSendsVipUserHome() {
        // A store holding a weekly subscription, read into VipInfoManager before the splash
        // starts, makes the user a VIP.
        IapManager.store = PaidStore().apply { buy("subs", "vip_weekly") }
        VipInfoManager.getInstance().refresh()
        val splash = splash()
        assertEquals(HomeActivity::class.java.name, afterSplashDelay()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun returnFromBackgroundOpensHotStartOnceAndItFinishes() {
        val front = Robolectric.buildActivity(Activity::class.java).setup()
        val hot = backgroundAndBack(front)!!
        assertEquals(HotAppActivity::class.java.name, hot.component!!.className)
        val hotActivity = launch<HotAppActivity>(hot).get()
        idle()
        // The hot-start screen closes by itself once the looper has run, and opens nothing
        // further.
        assertTrue(hotActivity.isFinishing)
        assertNull(nextStarted())
    }

    @Test
    fun setStartedFalseSkipsOneHotStart() {
        val front = Robolectric.buildActivity(Activity::class.java).setup()
        // One return with the flag off starts nothing and sets the flag back on, so the next
        // return opens the hot-start screen.
        ArtApplication.setStarted(false)
        assertNull(backgroundAndBack(front))
        assertTrue(ArtApplication.isStarted())
        assertEquals(HotAppActivity::class.java.name, backgroundAndBack(front)!!.component!!.className)
    }

    @Test
    fun returnToForegroundRefreshesVipState() {
        val front = Robolectric.buildActivity(Activity::class.java).setup()
        IapManager.store = PaidStore().apply { buy("inapp", "vip_lifetime") }
        // Buying in the store does not change VipInfoManager by itself; the VIP state turns true
        // only after the return to the foreground.
        assertFalse(VipInfoManager.getInstance().isVip)
        backgroundAndBack(front)
        assertTrue(VipInfoManager.getInstance().isVip)
    }
}
