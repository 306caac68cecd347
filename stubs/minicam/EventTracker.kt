// Stand-in for the analytics event tracker (minicam.EventTracker): events are only written to
// the log; nothing is stored or sent.
package minicam

import android.util.Log

object EventTracker {
    private const val TAG = "EventTracker"

    fun track(event: String) {
        Log.d(TAG, event)
    }

    fun logEvent(event: String, module: String, value: String? = null) {
        Log.d(TAG, "$event $module ${value.orEmpty()}")
    }
}
