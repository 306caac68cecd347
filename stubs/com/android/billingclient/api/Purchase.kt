// Stand-in for Play Billing's Purchase (Play Billing is not served here).
package com.android.billingclient.api

class Purchase(val products: List<String>, val purchaseToken: String, val purchaseTime: Long)
