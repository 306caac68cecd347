// Stand-in for the vendor billing SDK's purchase entry point. Purchases go to IapManager.store,
// which here is UnavailableStore: a purchase reports the billing failure to the pay listeners and
// a restore reports false. Only a test may put another store in its place.
package com.yolo.iap

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.yolo.iap.listener.IapPayListener
import com.yolo.iap.server.request.VerifySubRequest
import java.util.concurrent.CopyOnWriteArrayList

object IapManager {
    /** Play Billing's BILLING_UNAVAILABLE response code. */
    private const val BILLING_UNAVAILABLE = 3

    @VisibleForTesting
    var store: PurchaseStore = UnavailableStore

    private val payListeners = CopyOnWriteArrayList<IapPayListener>()

    /** Connects to the store; the VIP status listeners hear the owned state once connected. */
    fun init(application: Application, debug: Boolean) {
        Handler(Looper.getMainLooper()).post { IapVipStatusHelper.notifyStatus() }
    }

    fun addPayListener(listener: IapPayListener) {
        payListeners.addIfAbsent(listener)
    }

    fun removePayListener(listener: IapPayListener) {
        payListeners.remove(listener)
    }

    fun purchase(activity: Activity, productType: String, productId: String) {
        val detail = ProductDetails(productId, productType)
        val purchase = store.buy(productType, productId)
        if (purchase == null) {
            val message = "Billing is not available"
            payListeners.forEach {
                if (productType == "subs") {
                    it.onSubsFailure(BILLING_UNAVAILABLE, message, productId, false)
                } else {
                    it.onOneTimePurchaseFailure(BILLING_UNAVAILABLE, message, productId)
                }
            }
            return
        }
        payListeners.forEach {
            if (productType == "subs") {
                it.onSubsSuccessAndAck(BillingResult(0, ""), purchase, detail, productType)
            } else {
                it.onOneTimePurchaseSuccess(detail, purchase, productType)
            }
        }
        val request = VerifySubRequest(productId, purchase.purchaseToken)
        payListeners.forEach { IapVipStatusHelper.verifyPurchase(activity, request, detail, productType, it) }
    }

    fun restoreSubscriptions(callback: (Boolean) -> Unit) {
        callback(store.owned("subs").isNotEmpty())
    }

    fun restoreInApps(callback: (Boolean) -> Unit) {
        callback(store.owned("inapp").isNotEmpty())
    }
}
