// Stand-in for the vendor billing SDK's product entry of the purchase page.
package com.yolo.iap.server.response.purchase

class PurchaseItem(
    val productId: String = "",
    // "subs" or "inapp"
    val purchaseIapType: String = "",
    // "products" marks the one-time VIP product
    val productType: String = "",
    val title: String = "",
    val price: String = "",
    val buttonTitle: String? = null
)
