package com.free.ai.generate.master.common.consent

import android.content.Context

/**
 * Stands in for the user-consent service: consent counts as granted only once the user has
 * granted it, and this app never shows a consent request, so it stays not granted.
 */
class ConsentManager private constructor() {

    private var consentGranted = false

    fun isConsentGranted(): Boolean = consentGranted

    companion object {
        private val instance = ConsentManager()

        fun getInstance(context: Context): ConsentManager = instance
    }
}
