// Stand-in for the vendor SDK's foreground/background helper (anhydrite.deionization_2): counts
// the started activities through the application's activity lifecycle callbacks and reports the
// app going to the background (count 1 -> 0) and coming to the front (count 0 -> 1).
package anhydrite

import android.app.Activity
import android.app.Application
import android.os.Bundle

object deionization_2 {

    interface citizenry_2 {
        /** The app went to the background. */
        fun citizenry()

        /** The app came to the front with this activity. */
        fun zalverel(activity: Activity)
    }

    fun bazzoka(app: Application, listener: citizenry_2) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var started = 0

            override fun onActivityStarted(activity: Activity) {
                started += 1
                if (started == 1) {
                    listener.zalverel(activity)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                started -= 1
                if (started == 0) {
                    listener.citizenry()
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
