package grained

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log

object ActivityNavigator {

    /**
     * Starts [intent]; from a non-activity context it adds FLAG_ACTIVITY_NEW_TASK. When no
     * activity can handle it, this logs and returns instead of crashing.
     */
    fun startActivity(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w("ActivityNavigator", "No activity for $intent", e)
        }
    }
}
