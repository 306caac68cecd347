// Stand-in for the startup-time tracker (missish.StartupTracker), whose calls bracket process
// setup from attachBaseContext to the end of onCreate. Nothing is recorded or sent.
package missish

object StartupTracker {

    /** Process setup begins (attachBaseContext). */
    fun onAttachBaseContext() {
    }

    /** The name of the process being set up. */
    fun setProcessName(processName: String?) {
    }

    /** Application.onCreate begins. */
    fun onCreateStart() {
    }

    /** Application.onCreate ends. */
    fun onCreateEnd() {
    }
}
