// Stand-in for the rewarded-ad manager (gene.RewardedAdManager): no ad network is reached, so no
// rewarded ad is ever ready and none is shown.
package gene

import android.app.Activity
import android.content.Context

object RewardedAdManager {

    /** Loads a rewarded ad for the scene. */
    fun load(context: Context, scene: String) {
    }

    /** Whether a rewarded ad is ready. */
    fun isReady(context: Context): Boolean = false

    /** Shows the rewarded ad for the scene. */
    fun show(activity: Activity, scene: String, first: Any?, second: Any?) {
    }
}
