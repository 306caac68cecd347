// Stand-in for Play Billing's ProductDetails (Play Billing is not served here).
package com.android.billingclient.api

class ProductDetails(val productId: String, val productType: String)
