package com.free.ai.generate.master.common.consent

import android.app.Activity

/**
 * Gathers the user's consent before ads and analytics use their data, then calls onDone. No
 * consent form exists in this app, so nothing is asked and onDone runs at once; the outcome is
 * read from ConsentManager.
 */
fun gatherConsent(activity: Activity, params: Any?, onDone: () -> Unit) {
    onDone()
}
