// Stand-in for the store behind the vendor billing SDK (Google Play Billing). Billing is not
// available here: the store sells nothing and the user owns nothing, so every purchase fails and
// every restore finds nothing.
package com.yolo.iap

import com.android.billingclient.api.Purchase

interface PurchaseStore {
    /** Buys [productId] of [productType] ("subs" or "inapp"); null when the store refuses. */
    fun buy(productType: String, productId: String): Purchase?

    /** The purchases of [productType] the user owns. */
    fun owned(productType: String): List<Purchase>
}

object UnavailableStore : PurchaseStore {
    override fun buy(productType: String, productId: String): Purchase? = null

    override fun owned(productType: String): List<Purchase> = emptyList()
}
