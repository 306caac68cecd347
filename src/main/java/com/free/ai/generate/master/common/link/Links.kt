package com.free.ai.generate.master.common.link

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.free.ai.generate.master.base.base.BrowserToolbarActivity
import grained.ActivityNavigator

/**
 * Opens the url in the system browser (or whatever app handles it).
 */
fun openUrl(ctx: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (ctx !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    ActivityNavigator.startActivity(ctx, intent)
}

/**
 * Opens the url in the app's own browser screen, with no title.
 */
fun openUrlInApp(activity: Activity, url: String) {
    BrowserToolbarActivity.launch(activity, "", url)
}
