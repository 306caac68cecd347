package com.free.ai.generate.master.util.purchase

/**
 * Told whenever the VIP state changes.
 */
fun interface VipStatusListener {
    fun onVipStatusChanged(isVip: Boolean)
}
