// Stand-in for the interstitial-ad manager (gene.AdManager): no ad network is reached, so no ad
// is ever loading or ready and none is shown.
package gene

import android.app.Activity
import android.content.Context

object AdManager {

    fun isLoading(): Boolean = false

    fun isReady(context: Context): Boolean = false

    fun showAd(activity: Activity, scene: String, extra: Any?) {
    }

    fun preload(context: Context, scene: String) {
    }
}
