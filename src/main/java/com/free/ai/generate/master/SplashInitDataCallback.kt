/*
 * Callback passed to AppReviewHelper.initData by SplashActivity; it takes no action on the result.
 */
package com.free.ai.generate.master

internal object SplashInitDataCallback : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {

    }
}
