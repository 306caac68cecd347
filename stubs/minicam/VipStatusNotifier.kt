// Stand-in for the analytics VIP-status reporter (minicam.VipStatusNotifier): the report is only
// written to the log; nothing is stored or sent, and it changes no VIP state.
package minicam

import android.util.Log

object VipStatusNotifier {

    fun post(flag: Int, value: Boolean) {
        Log.d("VipStatusNotifier", "$flag $value")
    }
}
