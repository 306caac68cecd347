/*
 * Robolectric tests of small app helpers as they are seen from screens: the tap guard on the
 * sign-in button, dp-to-px conversion at two densities, and the settings row shown to a user
 * marked as rated. closeActivities() closes the activities a test launched after each test.
 */
package com.free.ai.generate.master.util

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.free.ai.generate.master.R
import com.free.ai.generate.master.app
import com.free.ai.generate.master.closeActivities
import com.free.ai.generate.master.idle
import com.free.ai.generate.master.launch
import com.free.ai.generate.master.module.login.SignInActivity
import com.free.ai.generate.master.module.mine.setting.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import vahine.RateManager
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @After
    fun close() = closeActivities()

    @Test
    fun fastSecondTapOnSignInIsIgnored() {
        val signIn = launch<SignInActivity>(Intent(app, SignInActivity::class.java)).get()
        val button = signIn.findViewById<View>(R.id.loginButton)
        fun dialogs() = signIn.supportFragmentManager.fragments.count { it is DialogFragment }
        // Two clicks with no clock advance between them must open only one dialog fragment.
        button.performClick()
        button.performClick()
        idle()
        assertEquals(1, dialogs())
        // After 600 ms of main-looper time the guard lets a third click through, which gives a
        // second dialog.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        button.performClick()
        idle()
        assertEquals(2, dialogs())
    }

    @Test
    fun dpConversionFollowsTheDensity() {
        RuntimeEnvironment.setQualifiers("mdpi")
        assertEquals(10, 10.dp2px())
        RuntimeEnvironment.setQualifiers("xxhdpi")
        // xxhdpi is three times mdpi, so 10 dp becomes 30 px. 0.5 dp becomes 1.5 px, which is
        // expected as 2, so the result is rounded rather than truncated.
        assertEquals(30, 10.dp2px())
        assertEquals(2, 0.5f.dp2px())
    }

    @Test
    fun rateRowOfARatedUserToastsItsText() {
        // The user is marked as rated before the screen is launched, so the settings list is built
        // for a rated user.
        RateManager.setRated()
        val settings = launch<SettingsActivity>(Intent(app, SettingsActivity::class.java)).get()
        idle()
        // Adapter position 1 is the row whose click must show the dialog_rate_toast text.
        settings.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(app.getString(R.string.dialog_rate_toast), ShadowToast.getTextOfLatestToast())
    }
}
