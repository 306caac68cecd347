// Stand-in for the startup-time tracker (missish.deionization_2), whose calls bracket process
// setup from attachBaseContext to the end of onCreate. Nothing is recorded or sent.
package missish

object deionization_2 {

    /** Process setup begins (attachBaseContext). */
    fun zalverel() {
    }

    /** The name of the process being set up. */
    fun bazzoka(processName: String?) {
    }

    /** Application.onCreate begins. */
    fun securely() {
    }

    /** Application.onCreate ends. */
    fun colombian() {
    }
}
