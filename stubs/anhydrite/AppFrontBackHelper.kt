// Stand-in for the vendor SDK's foreground/background helper (anhydrite.AppFrontBackHelper): counts
// the started activities through the application's activity lifecycle callbacks and reports the
// app going to the background (count 1 -> 0) and coming to the front (count 0 -> 1).
package anhydrite

import android.app.Activity
import android.app.Application
import android.os.Bundle

object AppFrontBackHelper {

    interface FrontBackListener {
        /** The app went to the background. */
        fun onBack()

        /** The app came to the front with this activity. */
        fun onFront(activity: Activity)
    }

    fun register(app: Application, listener: FrontBackListener) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var started = 0

            override fun onActivityStarted(activity: Activity) {
                started += 1
                if (started == 1) {
                    listener.onFront(activity)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                started -= 1
                if (started == 0) {
                    listener.onBack()
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
