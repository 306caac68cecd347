package com.free.ai.generate.master.base.cloud

/**
 * Holds the app's cloud config. Until a config sets it, upgradeResponse announces no version.
 */
class CloudConfigManager private constructor() {

    var upgradeResponse: UpgradeResponse = UpgradeResponse()

    companion object {
        private val instance = CloudConfigManager()

        @JvmStatic
        fun getInstance(): CloudConfigManager = instance
    }
}
