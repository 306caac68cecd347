/*
 * Runs the purchase screen and decides where the user goes when it closes. createBinding stores
 * the open source from the intent, initView embeds PurchaseFragment, and initData registers the
 * VIP, pay and status-flow observers. A purchase success can come from the VIP listener or from
 * PurchaseIapPayListener after server verification, and both go through showPurchaseSuccess.
 * Closing, either by back press or by an emission from the view model, goes through
 * closePurchasePage. Both the success dialog result and closing call navigateHomeForColdStart,
 * which only acts for the two cold-start sources.
 */
package com.free.ai.generate.master.module.purchase

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.blankj.utilcode.util.FragmentUtils
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseActivity
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.module.home.HomeActivity
import com.free.ai.generate.master.module.purchase.viewmodel.PurchaseViewModel
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.free.ai.generate.master.util.purchase.VipStatusListener
import com.free.ai.generate.master.view.dialog.PurchaseDialog
import com.free.ai.generate.master.view.dialog.PurchaseSuccessfulDialog
import com.yolo.iap.IapManager
import gene.AdManager
import grained.ActivityNavigator
import absolutization.AdConfig
import kotlinx.coroutines.launch
import minicam.EventTracker
import minicam.VipTemplateStats
import skullcap.ActivityPurchaseBinding
import skyborne.PurchaseTracker
import vahine.ViewHelper
import com.yolo.base.install.InstallHelper

/**
 * Purchase screen. The open source is kept in the shared PurchaseTracker.source, and "cold_start_app"
 * or "first_cold_start_app" also sends the user on to HomeActivity when the page closes.
 */
class PurchaseActivity : BaseActivity<ActivityPurchaseBinding>() {


    /**
     * Any value emitted on statusFlow closes the page; see initObserver.
     */
    private val viewModel by viewModels<PurchaseViewModel>()

    /**
     * Internal so PurchaseIapPayListener can attach a retry action and show it after a failed
     * verification.
     */
    internal val purchaseDialog by lazy { PurchaseDialog.newInstance() }

    /**
     * One lazy instance is both added in initView and asked about its close control in
     * onBackPressed, so the two always refer to the same fragment.
     */
    private val purchaseFragment by lazy { PurchaseFragment() }

    /**
     * Wall-clock milliseconds of the latest billing success, written by PurchaseIapPayListener on
     * the main thread; it stays 0 until a purchase succeeds.
     */
    internal var lastPurchaseSuccessTime = 0L

    /**
     * Holds this activity; added to IapManager in the lifecycle observer's onCreate and removed in
     * its onDestroy.
     */
    private val iapPayListener = PurchaseIapPayListener(this)

    /**
     * Guards against a second success dialog while one is open; the dialog's result callback
     * clears it.
     */
    var successShown = false

    /**
     * Reports the cached VIP template only when it has a non-empty tplId, then shows the success
     * dialog. A true result sends cold-start users home, returns RESULT_OK with the open source,
     * and finishes; a false result leaves the page open.
     */
    internal fun showPurchaseSuccess() {
        if (successShown) {
            return
        }
        val purchasePlaceBean = AppCache.getUdPayVipTemplate()
        if (purchasePlaceBean != null && !purchasePlaceBean.tplId.isNullOrEmpty()) {
            VipTemplateStats.report(
                purchasePlaceBean.pageSource,
                purchasePlaceBean.type,
                purchasePlaceBean.tplId
            )
        }

        val successDialogFragment = PurchaseSuccessfulDialog.newInstance()

        successDialogFragment.show(supportFragmentManager, null)

        // The key must match the one PurchaseSuccessfulDialog uses when it sets its fragment
        // result, or this callback never fires.
        successDialogFragment.setFragmentResultListener("PurchaseSuccessfulDialog") { _, bundle ->
            val purchaseSuccessResult = bundle.getBoolean("purchaseSuccessResult")
            successShown = false
            if (purchaseSuccessResult) {
                navigateHomeForColdStart()
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("open_source", PurchaseTracker.source)
                })
                finish()
            }
        }
        // Set only after the dialog and its result listener are in place, so a later call returns
        // early.
        successShown = true
        VipInfoManager.getInstance().refresh()
    }

    private fun addPurchaseFragment() {
        FragmentUtils.add(supportFragmentManager, purchaseFragment, R.id.fl_purchase_container)
    }

    /**
     * Only a change to VIP opens the success flow; a false status is ignored.
     */
    private val vipListener = VipStatusListener { isVip ->
        if (isVip) {
            showPurchaseSuccess()
        }
    }

    private fun initObserver() {
        //监听vip状态
        VipInfoManager.getInstance().addListener(vipListener)
        // LifecycleRegistry brings a newly added observer up to the current state, so onCreate
        // still runs even though this is registered from initData.
        lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onCreate(owner: LifecycleOwner) {
                IapManager.addPayListener(iapPayListener)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                IapManager.removePayListener(iapPayListener)
                VipInfoManager.getInstance().removeListener(vipListener)
            }

        })

        // With CREATED the collection runs until the activity is destroyed, so an emission while
        // stopped still closes the page.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.statusFlow.collect {
                    closePurchasePage()
                }
            }
        }
    }

    /**
     * Must be registered as a field, before the activity starts; the grant result is not acted on
     * here.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->

        }


    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
     * request, and so does an already granted permission.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    /**
     * Tracks with code 50, may send the user home, and shows the close ad unless ads are off or
     * the source is "img2img_batch_recreate". It then calls super.onBackPressed directly to bypass
     * this class's close-visible gate.
     */
    private fun closePurchasePage() {
        PurchaseTracker.track(baseContext, 50)
        navigateHomeForColdStart()
        if (AdConfig.isAdEnabled() && PurchaseTracker.source != "img2img_batch_recreate") {
            AdManager.showAd(this, "ad_scenes_close_purchase_page", null)
        }

        if (PurchaseTracker.source == "cold_start_app"
            || PurchaseTracker.source == "first_cold_start_app"
        ) {
            EventTracker.track("close_purchase_page")

        }
        super.onBackPressed()
    }

    companion object {

        /**
         * For example, a VIP user with source "cold_start_app" goes straight to HomeActivity,
         * while a VIP user with any other source gets no navigation at all.
         */
        fun start(context: Context, source: String) {
            if (!VipInfoManager.getInstance().isVip) {
                context.startActivity(createIntent(context, source))
            } else if (source == "cold_start_app" || source == "first_cold_start_app") {
                ActivityNavigator.startActivity(
                    context,
                    Intent(context, HomeActivity::class.java)
                )
            }
        }

        /**
         * Uses the same "open_source" key that createBinding reads back.
         */
        fun createIntent(context: Context, source: String): Intent {
            return Intent(context, PurchaseActivity::class.java).apply {
                putExtra("open_source", source)
            }
        }
    }


    override fun initData() {
        initObserver()
    }

    /**
     * The page closes only when the fragment's isCloseVisible() returns true; otherwise back
     * does nothing here.
     */
    override fun onBackPressed() {
        if (purchaseFragment.isCloseVisible()) {
            closePurchasePage()
        }
    }

    /**
     * Public wrapper so PurchaseIapPayListener can show the loading state when it retries
     * verification.
     */
    fun showLoading() {
        showLoading(true)
    }


    override fun initView() {
        // Lets content draw behind the status bar, with a transparent bar color.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        ViewHelper.fitStatusBar(binding.root, true)
        addPurchaseFragment()
    }

    override fun createBinding(): ActivityPurchaseBinding {
        if (intent != null) {
            // A missing extra is stored as an empty string, and a null intent leaves the previous
            // shared source in place.
            PurchaseTracker.source = intent.getStringExtra("open_source") ?: ""
        }
        // Runs before the show event below, which depends on the source just stored.
        PurchaseTracker.track(this, 10)
        if (PurchaseTracker.source == "cold_start_app"
            || PurchaseTracker.source == "first_cold_start_app"
        ) {
            EventTracker.track("show_purchase_page")
        }
        return ActivityPurchaseBinding.inflate(layoutInflater)
    }


    /**
     * Starts HomeActivity only for the two cold-start sources. For returning non-VIP users on that
     * path, it also asks for notification permission.
     */
    private fun navigateHomeForColdStart() {
        if (PurchaseTracker.source == "cold_start_app"
            || PurchaseTracker.source == "first_cold_start_app"
        ) {
            ActivityNavigator.startActivity(
                this,
                Intent(this, HomeActivity::class.java)
            )
            if (!InstallHelper.isFirstInstall() && !VipInfoManager.getInstance().isVip) {
                requestNotificationPermission()
            }
        }
    }

}
