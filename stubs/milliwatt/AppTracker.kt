// Stand-in for the app-level analytics tracker (milliwatt.AppTracker): its start with the
// application does nothing offline; nothing is recorded or sent.
package milliwatt

import android.app.Application

object AppTracker {

    fun init(app: Application) {
    }
}
