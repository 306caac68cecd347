// Stand-in for the analytics report of the VIP template that led to a purchase
// (minicam.VipTemplateStats): only written to the log; nothing is stored or sent.
package minicam

import android.util.Log

object VipTemplateStats {

    fun report(pageSource: String?, type: String?, tplId: String?) {
        Log.d("VipTemplateStats", "$pageSource $type $tplId")
    }
}
