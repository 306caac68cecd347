/*
 * Shows a subscription and in-app purchase screen whose products come from the purchase config,
 * plays a looping promo video, and drives purchases through IapManager. A tap on the buy button
 * sends the selected adapter item to IapManager, and results come back through the pay listener,
 * which is registered in onCreate and removed in onDestroy. A successful server verification then
 * syncs user benefits and closes the screen, while failures hide the loading state or offer a
 * retry dialog. createBinding runs first and stamps the tracking source before the page-open
 * event. initObserver must run before any purchase so that callbacks are received.
 */
package com.free.ai.generate.master.module.purchase

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.ProductDetails
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseActivity
import com.free.ai.generate.master.base.base.BrowserToolbarActivity
import com.free.ai.generate.master.common.UserManager
import com.free.ai.generate.master.module.purchase.adapter.SubscriptionBAdapter
import com.free.ai.generate.master.module.purchase.viewmodel.PurchaseViewModel
import com.free.ai.generate.master.util.AppToast
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.free.ai.generate.master.view.dialog.PurchaseDialog
import com.yolo.iap.IapManager
import com.yolo.iap.IapVipStatusHelper
import com.yolo.iap.PurchaseVerifyError
import com.yolo.iap.listener.IapPayListener
import com.yolo.iap.server.request.VerifySubRequest
import com.yolo.iap.server.response.purchase.PurchaseItem
import com.yolo.iap.PurchaseConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import grained.visible
import skullcap.ActivityVideoPurchaseBinding
import skyborne.PurchaseTracker
import vahine.ViewHelper
import vahine.autoMirror
import vahine.isFastClick

class VideoPurchaseActivity : BaseActivity<ActivityVideoPurchaseBinding>() {
    companion object {
        /**
         * The source string is read back in createBinding under the same "open_source" key, so
         * both places must use the same key.
         */
        fun start(context: Context, source: String) {
            context.startActivity(Intent(context, VideoPurchaseActivity::class.java).apply {
                putExtra("open_source", source)
            })
        }
    }

    private val purchaseDialog by lazy { PurchaseDialog.newInstance() }
    private val purchaseViewModel by viewModels<PurchaseViewModel>()
    private val adapter = SubscriptionBAdapter()
    /**
     * Each callback moves its UI work onto Main through lifecycleScope, so that work is dropped
     * once the activity is destroyed.
     */
    private val iapPayListener = object : IapPayListener() {
        override fun onOneTimePurchaseFailure(errorCode: Int, errorMsg: String, productID: String) {
            super.onOneTimePurchaseFailure(errorCode, errorMsg, productID)
            lifecycleScope.launch(Dispatchers.Main) {
                hideLoading()
            }
        }

        override fun onGPConnectionFailure(productType: String, productID: String) {
            super.onGPConnectionFailure(productType, productID)
            lifecycleScope.launch(Dispatchers.Main) {
                hideLoading()
                AppToast(this@VideoPurchaseActivity).show(
                    R.string.google_play_service_connecting_tips
                )
            }
        }

        // Only the error codes handled below are acted on; any other code leaves the loading state
        // as it is.
        override fun onServerVerifyPurchase(
            errorCode: Int,
            errorMsg: String,
            subRequest: VerifySubRequest?,
            detail: ProductDetails?,
            purchaseType: String
        ) {
            // Inside the launch lambdas, this refers to the coroutine scope, so the listener is
            // captured here to pass the same instance back to verifyPurchase on retry.
            val listener = this
            if (errorCode == PurchaseVerifyError.SUCCESS.value) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // The sync is wrapped in a lambda so the first attempt and any retry from the
                    // dialog run the same code. On failure the dialog is shown, and its retry
                    // shows loading again and reruns the sync.
                    val action: () -> Unit = {
                        UserManager
                            .syncUserBenefitWithServer { success ->
                                hideLoading()
                                if (success) {
                                    closeScreen()
                                } else {
                                    purchaseDialog.showDialog(supportFragmentManager, null)
                                }
                            }
                    }
                    // The retry listener is set before the first attempt so that the dialog
                    // already has it if the sync fails.
                    purchaseDialog.setRetryListener {
                        showLoading()
                        action.invoke()
                    }
                    action.invoke()
                }
            } else if (errorCode == PurchaseVerifyError.PRODUCT_NULL.value || errorCode == PurchaseVerifyError.IAP_TOKEN_ERROR.value) {
                lifecycleScope.launch(Dispatchers.Main) {
                    hideLoading()
                }
            } else if (errorCode == PurchaseVerifyError.ERROR.value || errorCode == PurchaseVerifyError.NO_NETWORK.value) {
                lifecycleScope.launch(Dispatchers.Main) {
                    hideLoading()
                    // Let the user retry the server verification from the dialog
                    purchaseDialog.setRetryListener {
                        // Retry re-verifies only when both the request and the product details are
                        // present; otherwise tapping retry does nothing.
                        if (subRequest != null && detail != null) {
                            IapVipStatusHelper.verifyPurchase(
                                this@VideoPurchaseActivity,
                                subRequest,
                                detail,
                                purchaseType, listener
                            )
                            showLoading()
                        }
                    }
                    purchaseDialog.showDialog(supportFragmentManager, null)
                }
            }
        }
    }

    private fun purchaseItem(item: PurchaseItem) {
        // Any type other than "subs", including null, is bought as "inapp".
        if (item.purchaseIapType == "subs") {
            purchase("subs", item.productId)
        } else {
            purchase("inapp", item.productId)
        }
    }

    private fun purchase(type: String, productId: String) {
        showLoading()
        // Report the purchase attempt (event 30)
        PurchaseTracker.track(
            this, 30, type, productId
        )
        IapManager.purchase(this, type, productId)
    }

    private fun closeScreen() {
        finish()
    }

    private fun initObserver() {
        // initObserver is called from initData, after the activity may already be created, but a
        // newly added lifecycle observer is still sent onCreate as it catches up to the current
        // state, so the listener gets registered.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                IapManager.addPayListener(iapPayListener)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                IapManager.removePayListener(iapPayListener)
            }
        })
        lifecycleScope.launch {
            // While the activity is at least CREATED, every emission of statusFlow triggers a back
            // press, whatever the emitted value.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                purchaseViewModel.statusFlow.collect { this@VideoPurchaseActivity.onBackPressed() }
            }
        }
    }

    override fun initData() {
        val purchaseBean = PurchaseConfigManager.getPurchaseConfig()
        val aiVideo = purchaseBean.purchasePageBean.holiday
        val videoList = mutableListOf<PurchaseItem>()
        // When the configured list is empty, nothing is selected, so onPurchaseClick returns at
        // the null check and no purchase starts.
        videoList += aiVideo.purchaseList
        adapter.setItems(videoList)
        if (videoList.isNotEmpty()) {
            adapter.setSelected(videoList.first())
        }
        initObserver()
        binding.btnPurchase.setOnClickListener { onPurchaseClick(it) }
        binding.ivClose.visible()
        arrayOf<View>(
            binding.ivClose,
            binding.tvPrivacy,
            binding.tvRestore,
        ).forEach {
            it.setOnClickListener { view ->
                if (view.isFastClick()) {
                    return@setOnClickListener
                }
                when (view) {
                    binding.ivClose -> {
                        finish()
                    }

                    binding.tvPrivacy -> {
                        BrowserToolbarActivity.launch(
                            this,
                            getString(R.string.settings_privacy),
                            "https://app.example/static/privacy-policy.html"
                        )
                    }

                    binding.tvRestore -> {
                        // Both restores run together. A failed subscription restore shows no
                        // toast, while the in-app restore reports both success and failure.
                        IapManager.restoreSubscriptions { success ->
                            if (success) {
                                AppToast(this, 2)
                                    .show(R.string.purchase_subscription_restored_successfully)
                            }
                        }
                        IapManager.restoreInApps { success ->
                            if (success) {
                                AppToast(this, 2)
                                    .show(R.string.purchase_in_app_restored_successfully)
                            } else {
                                AppToast(this, 3)
                                    .show(R.string.purchase_in_app_restored_failed)
                            }
                        }
                    }
                }
            }
        }
        adapter.setOnItemClick {
            // A tap only forwards the item to the view model; selection state in the adapter is
            // what onPurchaseClick later reads.
            purchaseViewModel.selectItem(it)
        }
        binding.videoView.playVideo("assets://ai_video_purchase.mp4")
        binding.rvItems.setAdapter(adapter)
    }

    override fun createBinding(): ActivityVideoPurchaseBinding {
        if (intent != null) {
            // For example, "home" for a non-VIP user becomes "home_no_vip". A missing extra
            // becomes "" and then "_no_vip".
            var source = intent.getStringExtra("open_source") ?: ""
            if (!VipInfoManager.getInstance().isVip) {
                source += "_no_vip"
            }
            // The source is set before the page-open track call below, so that event is recorded
            // with it.
            PurchaseTracker.source = source
        }
        // Report the page opening (event 10)
        PurchaseTracker.track(
            this,
            10
        )
        return ActivityVideoPurchaseBinding.inflate(layoutInflater)
    }

    private fun onPurchaseClick(view: View) {
        if (view.isFastClick()) {
            return
        }
        // Nothing happens when no item is selected.
        val selectItem = adapter.getSelected() ?: return
        purchaseItem(selectItem)
    }

    override fun initView() {
        binding.ivClose.autoMirror(true)
        // With edge-to-edge layout enabled, a status bar colour of 0 is fully transparent, and the
        // root view is then fitted to the status bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = 0
        ViewHelper.fitStatusBar(binding.root, true)
    }

    /**
     * This no-argument form lets the pay listener lambdas start the loading state that hideLoading
     * later clears.
     */
    fun showLoading() {
        showLoading(true)
    }
}
