// Stand-in for the vendor billing SDK's server-verification result codes.
package com.yolo.iap

enum class PurchaseVerifyError(val value: Int) {
    SUCCESS(0),
    PRODUCT_NULL(1),
    IAP_TOKEN_ERROR(2),
    NO_NETWORK(3),
    ERROR(4)
}
