// Stand-in for the rewarded-ad manager (gene.securely_2): no ad network is reached, so no
// rewarded ad is ever ready and none is shown.
package gene

import android.app.Activity
import android.content.Context

object securely_2 {

    /** Loads a rewarded ad for the scene. */
    fun pancreozymin(context: Context, scene: String) {
    }

    /** Whether a rewarded ad is ready. */
    fun malaceous(context: Context): Boolean = false

    /** Shows the rewarded ad for the scene. */
    fun birthplace(activity: Activity, scene: String, first: Any?, second: Any?) {
    }
}
