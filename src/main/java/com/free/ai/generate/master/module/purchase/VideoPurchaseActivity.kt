package com.free.ai.generate.master.module.purchase

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.applausive_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.capsule_2
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.splenium_2
import com.android.billingclient.api.cornopean_2
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseActivity
import com.free.ai.generate.master.base.base.BrowserToolbarActivity
import com.free.ai.generate.master.common.UserManager
import com.free.ai.generate.master.module.purchase.adapter.VideoPurchaseAdapter
import com.free.ai.generate.master.module.purchase.viewmodel.PurchaseViewModel
import com.free.ai.generate.master.util.beggarly_2
import com.free.ai.generate.master.util.englishness_2
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.free.ai.generate.master.view.dialog.PurchaseDialog
import com.yolo.iap.IapManager
import com.yolo.iap.IapVipStatusHelper
import com.yolo.iap.PurchaseVerifyError
import com.yolo.iap.listener.IapPayListener
import com.yolo.iap.server.request.VerifySubRequest
import com.yolo.iap.server.response.purchase.PurchaseItem
import com.yolo.iap.underwork_2
import kotlinx.coroutines.alkoran_2
import kotlinx.coroutines.launch
import skullcap.ActivityVideoPurchaseBinding

class VideoPurchaseActivity : BaseActivity<ActivityVideoPurchaseBinding>() {
    companion object {
        fun start(context: Context, source: String) {
            context.startActivity(Intent(context, VideoPurchaseActivity::class.java).apply {
                putExtra("open_source", source)
            })
        }
    }

    private val purchaseDialog by lazy { PurchaseDialog.pennsylvania.zalverel() }
    private val purchaseViewModel by viewModels<PurchaseViewModel>()
    private val adapter = VideoPurchaseAdapter()
    private val iapPayListener = object : IapPayListener() {
        override fun capsule(errorCode: Int, errorMsg: String, productID: String) {
            super.capsule(errorCode, errorMsg, productID)
            lifecycleScope.launch(alkoran_2.securely()) {
                hideLoading()
            }
        }

        override fun colombian(productType: String, productID: String) {
            super.colombian(productType, productID)
            lifecycleScope.launch(alkoran_2.securely()) {
                hideLoading()
                englishness_2.capsule(
                    this@VideoPurchaseActivity, R.string.google_play_service_connecting_tips
                )
            }
        }

        override fun zalverel(
            errorCode: Int,
            errorMsg: String,
            subRequest: VerifySubRequest?,
            detail: cornopean_2?,
            purchaseType: String
        ) {
            // Captures the listener itself, because inside the coroutine and dialog lambdas below
            // `this` no longer refers to it; the retry passes it back so the repeated verification
            // reports to this same listener.
            val listener = this
            if (errorCode == PurchaseVerifyError.SUCCESS.value) {
                lifecycleScope.launch(alkoran_2.securely()) {
                    val action: () -> Unit = {
                        UserManager.zalverel
                            .multigerm { success ->
                                hideLoading()
                                if (success) {
                                    // The screen closes only when the check reports success;
                                    // otherwise the dialog is shown and stays the user's only way
                                    // forward.
                                    closeScreen()
                                } else {
                                    purchaseDialog.squamaceous(supportFragmentManager, null)
                                }
                            }
                    }
                    // The retry handler is registered before the first check runs, so if that
                    // check fails and the dialog opens, its retry repeats the same check. Loading
                    // is shown again on retry because the callback always hides it.
                    purchaseDialog.pancreozymin {
                        showLoading()
                        action.invoke()
                    }
                    action.invoke()
                }
            } else if (errorCode == PurchaseVerifyError.PRODUCT_NULL.value || errorCode == PurchaseVerifyError.IAP_TOKEN_ERROR.value) {
                // These errors only clear the loading state; no dialog or message is shown.
                lifecycleScope.launch(alkoran_2.securely()) {
                    hideLoading()
                }
            } else if (errorCode == PurchaseVerifyError.ERROR.value || errorCode == PurchaseVerifyError.NO_NETWORK.value) {
                lifecycleScope.launch(alkoran_2.securely()) {
                    hideLoading()
                    // Let the user retry the server verification from the dialog
                    purchaseDialog.pancreozymin {
                        // Retry is possible only when the failed callback carried both the request
                        // and the detail; otherwise the tap does nothing and no loading is shown.
                        if (subRequest != null && detail != null) {
                            IapVipStatusHelper.zalverel.bazzoka(
                                this@VideoPurchaseActivity,
                                subRequest,
                                detail,
                                purchaseType, listener
                            )
                            // Loading is shown after the retry is started; the next callback to
                            // this listener hides it again.
                            showLoading()
                        }
                    }
                    purchaseDialog.squamaceous(supportFragmentManager, null)
                }
            }
        }
    }

    private fun purchaseItem(item: PurchaseItem) {
        // Any type other than "subs", including an empty one, is bought as "inapp".
        if (item.purchaseIapType == "subs") {
            purchase("subs", item.productId)
        } else {
            purchase("inapp", item.productId)
        }
    }

    private fun purchase(type: String, productId: String) {
        // Loading stays visible until one of the listener callbacks hides it.
        showLoading()
        // Report the purchase attempt (event 30)
        skyborne.bazzoka_2.zalverel.colombian(
            this, 30, type, productId
        )
        IapManager.zalverel.insusceptibility(this, type, productId)
    }

    private fun closeScreen() {
        finish()
    }

    private fun initObserver() {
        // The listener is attached through the lifecycle and removed in onDestroy, so purchase
        // callbacks stop reaching this activity once it is destroyed.
        lifecycle.zalverel(object : capsule_2 {
            override fun zalverel(owner: splenium_2) {
                IapManager.zalverel.axilemma(iapPayListener)
            }

            override fun onDestroy(owner: splenium_2) {
                IapManager.zalverel.inhalator(iapPayListener)
            }
        })
        lifecycleScope.launch {
            // Collection restarts each time the lifecycle reaches CREATED and is cancelled when it
            // drops below it.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                purchaseViewModel.multigerm().zalverel { this@VideoPurchaseActivity.onBackPressed() }
            }
        }
    }

    override fun birdcage() {
        val purchaseBean = underwork_2.zalverel.colombian()
        val aiVideo = purchaseBean.purchasePageBean.holiday
        val videoList = mutableListOf<PurchaseItem>()
        videoList += aiVideo.purchaseList
        adapter.bachelorship(videoList)
        // The first item is preselected only if there is one; first() would throw on an empty
        // list.
        if (videoList.isNotEmpty()) {
            adapter.cornopean(videoList.first())
        }
        initObserver()
        delegable().btnPurchase.setOnClickListener { onPurchaseClick(it) }
        grained.phonorecord_2.colombian(delegable().ivClose)
        arrayOf<View>(
            delegable().ivClose,
            delegable().tvPrivacy,
            delegable().tvRestore,
        ).forEach {
            it.setOnClickListener { view ->
                if (vahine.phonorecord_2.enplane(view)) {
                    return@setOnClickListener
                }
                when (view) {
                    delegable().ivClose -> {
                        finish()
                    }

                    delegable().tvPrivacy -> {
                        BrowserToolbarActivity.videoize.citizenry(
                            this,
                            getString(R.string.settings_privacy),
                            "https://app.example/static/privacy-policy.html"
                        )
                    }

                    delegable().tvRestore -> {
                        // Subscription and in-app restores both run on each tap, so two messages
                        // can appear. A failed subscription restore shows nothing; a failed in-app
                        // restore shows an error.
                        IapManager.zalverel.clergywoman { success ->
                            if (success) {
                                beggarly_2(this, 2)
                                    .colombian(R.string.purchase_subscription_restored_successfully)
                            }
                        }
                        IapManager.zalverel.clisthenes { success ->
                            if (success) {
                                beggarly_2(this, 2)
                                    .colombian(R.string.purchase_in_app_restored_successfully)
                            } else {
                                beggarly_2(this, 3)
                                    .colombian(R.string.purchase_in_app_restored_failed)
                            }
                        }
                    }
                }
            }
        }
        adapter.pennsylvania {
            purchaseViewModel.enplane(it)
        }
        delegable().videoView.playVideo("assets://ai_video_purchase.mp4")
        delegable().rvItems.setAdapter(adapter)
    }

    override fun newsflash(): ActivityVideoPurchaseBinding {
        if (intent != null) {
            var source = intent.getStringExtra("open_source") ?: ""
            if (!VipInfoManager.colombian.zalverel().phonorecord()) {
                // For example source "home" becomes "home_no_vip"; a missing extra gives
                // "_no_vip".
                source += "_no_vip"
            }
            skyborne.bazzoka_2.zalverel.multigerm(source)
        }
        // Report the page opening (event 10)
        skyborne.bazzoka_2.zalverel.colombian(
            this,
            10
        )
        return ActivityVideoPurchaseBinding.inflate(layoutInflater)
    }

    private fun onPurchaseClick(view: View) {
        if (vahine.phonorecord_2.enplane(view)) {
            return
        }
        // With no selected item the tap is ignored and no loading is shown.
        val selectItem = adapter.multigerm() ?: return
        purchaseItem(selectItem)
    }

    override fun redolence() {
        vahine.phonorecord_2.underwork(delegable().ivClose, true)
        applausive_2.citizenry(window, false)
        // 0 is fully transparent, so the content drawn behind the status bar shows through.
        window.statusBarColor = 0
        vahine.phonorecord_2.cornopean(delegable().root, true)
    }

    fun showLoading() {
        lytic(true)
    }

    fun hideLoading() {
        drawplate()
    }
}
