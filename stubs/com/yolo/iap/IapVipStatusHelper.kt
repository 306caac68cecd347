// Stand-in for the vendor billing SDK's VIP status and server verification. A purchase is verified
// when the store owns it; VIP is whatever the store owns (nothing, with UnavailableStore).
package com.yolo.iap

import android.content.Context
import com.android.billingclient.api.ProductDetails
import com.yolo.iap.listener.IapPayListener
import com.yolo.iap.listener.TaskListener
import com.yolo.iap.server.request.VerifySubRequest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

object IapVipStatusHelper {
    private val subscriptionPeriod = TimeUnit.DAYS.toSeconds(30)

    private val statusListeners = CopyOnWriteArrayList<TaskListener<Boolean>>()

    fun addVipStatusListener(listener: TaskListener<Boolean>) {
        statusListeners.addIfAbsent(listener)
    }

    fun isVip(): Boolean =
        IapManager.store.owned("inapp").isNotEmpty() || IapManager.store.owned("subs").isNotEmpty()

    /** Seconds since the epoch when VIP ends: -1 for a one-time (lifetime) purchase, 0 for none. */
    fun expireTime(): Long {
        if (IapManager.store.owned("inapp").isNotEmpty()) {
            return -1
        }
        val latest = IapManager.store.owned("subs").maxOfOrNull { it.purchaseTime } ?: return 0
        return TimeUnit.MILLISECONDS.toSeconds(latest) + subscriptionPeriod
    }

    fun notifyStatus() {
        val vip = isVip()
        statusListeners.forEach { it.onResult(vip) }
    }

    fun verifyPurchase(
        context: Context,
        request: VerifySubRequest,
        detail: ProductDetails,
        purchaseType: String,
        listener: IapPayListener
    ) {
        val verified = IapManager.store.owned(purchaseType).any { it.purchaseToken == request.purchaseToken }
        val result = if (verified) PurchaseVerifyError.SUCCESS else PurchaseVerifyError.ERROR
        listener.onServerVerifyPurchase(result.value, if (verified) "" else "Purchase not found", request, detail, purchaseType)
        if (verified) {
            notifyStatus()
        }
    }
}
