// Stand-in for the analytics SDK helper started in the main process (vahine.bazzoka_2).
// Offline it does nothing; nothing is recorded or sent.
package vahine

import android.content.Context

object bazzoka_2 {

    fun zalverel(context: Context) {
    }
}
