/*
 * Robolectric tests that drive the sign-in, account, logout, unbind and delete screens and then
 * check the user held by BaseAuthManager, AppCache and UserManager. A test either goes through the
 * Google sign-in UI or calls signedIn() to log the test account in directly through
 * LoginRepository and LoginViewModel, then opens the screen under test with open(). Confirmation
 * dialogs are answered through clickInDialog, which polls the fragment manager until some
 * fragment's view holds the wanted button. Four of the tests end by waiting until HomeActivity is
 * the next started activity and then assert on auth state, and close() calls closeActivities after
 * every test.
 */
package com.free.ai.generate.master.module.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.free.ai.generate.master.BackendRule
import com.free.ai.generate.master.R
import com.free.ai.generate.master.app
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.closeActivities
import com.free.ai.generate.master.common.UserManager
import com.free.ai.generate.master.launch
import com.free.ai.generate.master.module.home.HomeActivity
import com.free.ai.generate.master.module.login.repository.LoginRepository
import com.free.ai.generate.master.module.login.viewmodel.LoginViewModel
import com.free.ai.generate.master.nextStarted
import com.free.ai.generate.master.waitFor
import com.google.android.gms.auth.api.identity.AccountPickerActivity
import com.yolo.base.auth.BaseAuthManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @get:Rule
    val backend = BackendRule()

    @After
    fun close() = closeActivities()

    /**
     * Builds an explicit intent from the reified class, so callers only name the type, and returns
     * the T that get() yields from the launch.
     */
    private inline fun <reified T : Activity> open(): T = launch<T>(Intent(app, T::class.java)).get()

    /** Clicks the view with [id] inside the shown dialog fragment of [activity]. */
    private fun clickInDialog(activity: FragmentActivity, id: Int) {
        // The dialog fragment may not be attached yet when the click that opens it returns, and
        // first() on the next line would throw NoSuchElementException if no fragment matched.
        waitFor { activity.supportFragmentManager.fragments.any { it.view?.findViewById<View>(id) != null } }
        // If several fragments hold a view with this id, the earliest one in the fragment list
        // gets the click.
        activity.supportFragmentManager.fragments.first { it.view?.findViewById<View>(id) != null }
            .requireView().findViewById<View>(id).performClick()
    }

    /**
     * False when nothing was started or the intent has no component, since the safe calls yield
     * null and null never equals the class name.
     */
    private fun isHomeNext() = nextStarted()?.component?.className == HomeActivity::class.java.name

    /** Signs the stand-in test account in through the app's repository and view model. */
    private fun signedIn() {
        // The !! fails the test at once if the repository returns null instead of a sign-in
        // response.
        val response = runBlocking { LoginRepository().signInWithGoogle("idtoken:" + AccountPickerActivity.TEST_ACCOUNT) }!!
        // Saves the response the same way the view model does after a UI sign-in, so the tests
        // that use this skip the picker entirely.
        LoginViewModel().saveSignIn(response)
    }

    @Test
    fun signInBindsTheGoogleAccountAndGoesHome() {
        val signIn = open<SignInActivity>()
        // The login button opens a confirmation dialog; only confirming it starts the account
        // chooser for a result.
        signIn.findViewById<View>(R.id.loginButton).performClick()
        clickInDialog(signIn, R.id.confirm)
        // Peeking leaves the intent queued, so the next line can still take it off the shadow's
        // queue with nextStartedActivityForResult.
        waitFor { shadowOf(signIn).peekNextStartedActivityForResult() != null }
        val chooser = shadowOf(signIn).nextStartedActivityForResult

        // Runs the picker as its own activity with the chooser intent, taps the first child of its
        // content view to choose an account, then hands the picker's result intent back to the
        // sign-in activity as an OK result.
        val picker = Robolectric.buildActivity(AccountPickerActivity::class.java, chooser.intent).setup().get()
        (picker.window.decorView.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).performClick()
        shadowOf(signIn).receiveResult(chooser.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        // Waiting for HomeActivity first means the auth and cache checks below run only after
        // sign-in has finished and moved on.
        waitFor { isHomeNext() }
        assertTrue(BaseAuthManager.currentUser()!!.uid.isNotEmpty())
        assertEquals(AccountPickerActivity.TEST_ACCOUNT, AppCache.getLoginUserInfo().google!!.mail)

        val account = open<AccountActivity>()
        // findViewHolderForAdapterPosition is null when row 0 is not laid out, so the !! fails the
        // test in that case.
        val row = account.findViewById<RecyclerView>(R.id.capsule).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(AccountPickerActivity.TEST_ACCOUNT, row.findViewById<TextView>(R.id.status).text)
        // Both views must be visible for a signed-in account, not just present in the layout.
        assertTrue(account.findViewById<View>(R.id.bazzoka).isShown)
        assertTrue(account.findViewById<View>(R.id.colombian).isShown)
    }

    @Test
    fun cancellingTheBindDialogSignsNothingIn() {
        val signIn = open<SignInActivity>()
        signIn.findViewById<View>(R.id.loginButton).performClick()
        // Cancelling must remove the dialog without starting the chooser and without creating a
        // user.
        clickInDialog(signIn, R.id.cancel)
        waitFor { signIn.supportFragmentManager.fragments.isEmpty() }
        // The queue of activities started for a result is empty, so no chooser was ever started.
        assertNull(shadowOf(signIn).nextStartedActivityForResult)
        assertNull(BaseAuthManager.currentUser())
    }

    @Test
    fun confirmedLogoutClearsTheUser() {
        signedIn()
        val account = open<AccountActivity>()
        // Starts logout; it only takes effect once the dialog's confirm button is clicked.
        account.findViewById<View>(R.id.bazzoka).performClick()
        clickInDialog(account, R.id.confirm)
        waitFor { isHomeNext() }
        assertNull(BaseAuthManager.currentUser())
        // Logout also clears the cached login info, leaving an empty uid.
        assertEquals("", AppCache.getLoginUserInfo().uid)
    }

    @Test
    fun vipUnbindReachesTheBackendAndSignsOut() {
        signedIn()
        val account = open<AccountActivity>()
        // Starts the unbind; the confirm click on the next line is what sends it.
        account.findViewById<View>(R.id.multigerm).performClick()
        clickInDialog(account, R.id.confirm)
        waitFor { isHomeNext() }
        assertNull(BaseAuthManager.currentUser())
    }

    @Test
    fun confirmedDeleteRemovesTheAccountAndGoesHome() {
        signedIn()
        val delete = open<DeleteAccountActivity>()
        // Starts deletion; as with logout, nothing happens until confirm is clicked.
        delete.findViewById<View>(R.id.deleteButton).performClick()
        clickInDialog(delete, R.id.confirm)
        waitFor { isHomeNext() }
        assertNull(BaseAuthManager.currentUser())
        // The account is gone from the backend: signing in again makes a new, unbound one.
        val again = runBlocking { LoginRepository().signInWithGoogle("idtoken:" + AccountPickerActivity.TEST_ACCOUNT) }!!
        assertEquals(0, again.platBindStatus)
    }

    @Test
    fun loginStateFollowsTheServerOnceItsSessionHasEnded() {
        signedIn()
        // Checks the logged-in state right after signedIn() so the later false reading has to come
        // from the server check.
        assertEquals(true, UserManager.isLoggedIn.value)
        // Ends the session on the server only; the local state is left as it was.
        runBlocking { LoginRepository().logout() }
        // Makes UserManager ask again, and the wait then passes only once isLoggedIn turns false;
        // waitFor gets 3000 rather than its default here.
        UserManager.checkLoginState()
        waitFor(3000) { UserManager.isLoggedIn.value == false }
    }

    @Test
    fun failedDeleteStaysOnTheScreen() {
        // No signedIn() here, so the delete request runs without a logged-in account.
        val delete = open<DeleteAccountActivity>()
        delete.findViewById<View>(R.id.deleteButton).performClick()
        clickInDialog(delete, R.id.confirm)
        // Sleeps 500 ms so the delete request can come back before the checks; waitFor with an
        // always-true condition returns on its first check.
        Thread.sleep(500)
        waitFor { true }
        // Nothing was started and the activity is not finishing, so the screen stays open.
        assertNull(nextStarted())
        assertTrue(!delete.isFinishing)
    }
}
