// Stand-in for the analytics SDK helper started in the main process (vahine.ThinkingDataHelper).
// Offline it does nothing; nothing is recorded or sent.
package vahine

import android.content.Context

object ThinkingDataHelper {

    fun init(context: Context) {
    }
}
