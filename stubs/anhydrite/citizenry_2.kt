// Stand-in for the app-open/full-screen ad manager (anhydrite.citizenry_2): no ad network is
// reached, so no full-screen ad is ever showing.
package anhydrite

object citizenry_2 {

    /** Told when the app goes to the background. */
    fun capsule() {
    }

    /** Whether a full-screen ad is showing now. */
    fun colombian(): Boolean = false
}
