package com.free.ai.generate.master.common.analytics

import minicam.EventTracker

/**
 * App-side entry for analytics events; forwards to the event tracker.
 */
object Analytics {
    fun logEvent(name: String) {
        EventTracker.track(name)
    }
}
