/*
 * Turns billing callbacks into UI changes on PurchaseActivity. Failures hide the loading
 * indicator, a Play connection failure also shows a toast, and purchase successes stamp
 * lastPurchaseSuccessTime. The server verification result decides between granting VIP, doing
 * nothing, or offering a retry. UI work is launched in the activity's lifecycleScope on
 * Dispatchers.Main, so it runs on the main thread and is dropped once that scope is cancelled.
 */
package com.free.ai.generate.master.module.purchase

import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.free.ai.generate.master.R
import com.free.ai.generate.master.util.AppToast
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.yolo.iap.IapVipStatusHelper
import com.yolo.iap.PurchaseVerifyError
import com.yolo.iap.listener.IapPayListener
import com.yolo.iap.server.request.VerifySubRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import minicam.VipStatusNotifier

internal class PurchaseIapPayListener(
    private val activity: PurchaseActivity
) : IapPayListener() {

    override fun onOneTimePurchaseFailure(
        errorCode: Int,
        errorMsg: String,
        productId: String
    ) {
        // The base handling runs before the loading indicator is hidden.
        super.onOneTimePurchaseFailure(errorCode, errorMsg, productId)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.hideLoading()
        }
    }

    override fun onSubsFailure(
        errorCode: Int,
        errorMsg: String?,
        productId: String,
        isPrepareFailure: Boolean
    ) {
        super.onSubsFailure(errorCode, errorMsg, productId, isPrepareFailure)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.hideLoading()
        }
    }

    override fun onGPConnectionFailure(productType: String, productId: String) {
        super.onGPConnectionFailure(productType, productId)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.hideLoading()
            // Tells the user that the Google Play connection failed while the purchase was
            // starting.
            AppToast(activity).show(R.string.google_play_service_connecting_tips)
        }
    }

    override fun onServerVerifyPurchase(
        errorCode: Int,
        errorMsg: String,
        request: VerifySubRequest?,
        productDetail: ProductDetails?,
        purchaseType: String
    ) {
        // Loading is hidden whatever the error code is, before the outcome is handled.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.hideLoading()
        }
        when (errorCode) {
            PurchaseVerifyError.SUCCESS.value -> {
                // Marks VIP locally, and posts the change with code 1, before the success dialog
                // opens.
                VipInfoManager.getInstance().setVip(true)
                VipStatusNotifier.post(1, true)
                activity.showPurchaseSuccess()
            }

            PurchaseVerifyError.PRODUCT_NULL.value, PurchaseVerifyError.IAP_TOKEN_ERROR.value -> {
                // No retry is offered for these errors
            }

            PurchaseVerifyError.NO_NETWORK.value, PurchaseVerifyError.ERROR.value -> {
                // Each failure replaces the retry action. The retry runs only when both request
                // and productDetail are non-null, and otherwise tapping it does nothing.
                activity.purchaseDialog.setRetryListener {
                    if (request != null && productDetail != null) {
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            activity.showLoading()
                        }
                        // Passing this listener back routes the retried verification result into
                        // this same method.
                        IapVipStatusHelper.verifyPurchase(
                            activity,
                            request,
                            productDetail,
                            purchaseType,
                            this@PurchaseIapPayListener
                        )
                    }
                }
                activity.purchaseDialog.show(activity.supportFragmentManager, null)
            }
        }
    }

    override fun onSubsSuccessAndAck(
        billingResult: BillingResult?,
        purchase: Purchase,
        productDetail: ProductDetails,
        purchaseType: String
    ) {
        super.onSubsSuccessAndAck(billingResult, purchase, productDetail, purchaseType)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Only records the time; the success UI waits for server verification in
            // onServerVerifyPurchase.
            activity.lastPurchaseSuccessTime = System.currentTimeMillis()
        }
    }

    override fun onOneTimePurchaseSuccess(
        productDetails: ProductDetails,
        purchase: Purchase,
        purchaseType: String
    ) {
        super.onOneTimePurchaseSuccess(productDetails, purchase, purchaseType)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Same timestamp as for subscriptions, so one-time purchases count as a success too.
            activity.lastPurchaseSuccessTime = System.currentTimeMillis()
        }
    }
}
