package com.free.ai.generate.master.base.cloud

/**
 * The app version the cloud config announces, and how to offer the upgrade. An empty version name
 * means no version is announced.
 */
data class UpgradeResponse(
    var mVersionName: String = "",
    var mUpdateTitle: String = "",
    var mDesc: String = "",
    var mBtnTitle: String = "",
    var mIsForceVersion: Boolean = false,
    var mJumpType: Int = 0,
    var mUpdateLinkUrl: String = "",
)
