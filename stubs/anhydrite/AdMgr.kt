// Stand-in for the app-open/full-screen ad manager (anhydrite.AdMgr): no ad network is
// reached, so no full-screen ad is ever showing.
package anhydrite

object AdMgr {

    /** Told when the app goes to the background. */
    fun onAppBackground() {
    }

    /** Whether a full-screen ad is showing now. */
    fun isShowing(): Boolean = false
}
