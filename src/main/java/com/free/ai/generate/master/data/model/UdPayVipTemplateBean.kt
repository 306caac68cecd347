package com.free.ai.generate.master.data.model

/**
 * The VIP template a purchase was started from, reported once the purchase succeeds.
 */
data class UdPayVipTemplateBean(
    var tplId: String? = null,
    var pageSource: String = "",
    var type: String = ""
)
