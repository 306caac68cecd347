/*
 * Callback passed to AppReviewHelper.initData by HotAppActivity; it takes no action on the result.
 */
package com.free.ai.generate.master

internal object HotAppInitDataCallback : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {

    }
}
