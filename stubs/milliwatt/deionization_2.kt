// Stand-in for the app-level analytics tracker (milliwatt.deionization_2): its start with the
// application does nothing offline; nothing is recorded or sent.
package milliwatt

import android.app.Application

object deionization_2 {

    fun securely(app: Application) {
    }
}
