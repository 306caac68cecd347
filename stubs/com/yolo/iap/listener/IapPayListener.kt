// Stand-in for the vendor billing SDK's purchase callbacks; every callback does nothing by default.
package com.yolo.iap.listener

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.yolo.iap.server.request.VerifySubRequest

open class IapPayListener {
    open fun onOneTimePurchaseFailure(errorCode: Int, errorMsg: String, productId: String) {}

    open fun onSubsFailure(errorCode: Int, errorMsg: String?, productId: String, isPrepareFailure: Boolean) {}

    open fun onGPConnectionFailure(productType: String, productId: String) {}

    open fun onServerVerifyPurchase(
        errorCode: Int,
        errorMsg: String,
        request: VerifySubRequest?,
        productDetail: ProductDetails?,
        purchaseType: String
    ) {}

    open fun onSubsSuccessAndAck(
        billingResult: BillingResult?,
        purchase: Purchase,
        productDetail: ProductDetails,
        purchaseType: String
    ) {}

    open fun onOneTimePurchaseSuccess(productDetails: ProductDetails, purchase: Purchase, purchaseType: String) {}
}
