// Stand-in for the vendor's purchase-page tracker: it keeps the open source of the purchase page
// (one store, read by every purchase screen) and logs the page events it is given.
package skyborne

import android.content.Context
import android.util.Log

object PurchaseTracker {
    var source: String = ""

    /** [event]: 10 page shown, 30 purchase click, 50 page closed. */
    fun track(context: Context, event: Int, productType: String = "", productId: String = "") {
        Log.d("PurchaseTracker", "event=$event source=$source type=$productType product=$productId")
    }
}
