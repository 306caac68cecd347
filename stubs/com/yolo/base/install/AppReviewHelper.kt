// Stand-in for the vendor SDK's app-review helper (com.yolo.base.install.AppReviewHelper): asks
// whether the app is under store review. Offline there is no review: the check always succeeds
// and the app is not in review.
package com.yolo.base.install

object AppReviewHelper {

    /** Runs the review check and calls back with whether it succeeded. */
    fun initData(callback: (Boolean) -> Unit) {
        callback(true)
    }

    fun isInReview(): Boolean = false
}
