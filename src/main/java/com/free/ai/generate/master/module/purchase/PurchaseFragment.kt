/*
 * Shows a paywall screen that plays a promo video, lists purchase items from the purchase config,
 * and starts a subscription or one-time purchase for the chosen item. The item list is loaded in
 * initData and replaced whenever PurchaseConfigManager reports a new config through
 * purchaseListener. Taps on an item go to the activity-scoped PurchaseViewModel, and its
 * selectedItem flow drives the purchase button text. Close, restore and privacy share one click
 * listener. The hosting activity must be a PurchaseActivity, because launchPurchase casts it.
 */
package com.free.ai.generate.master.module.purchase

import android.animation.ValueAnimator
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import absolutization.PurchasePageConfig

import balame.SpUtil

import com.blankj.utilcode.util.SizeUtils
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseFragment
import com.free.ai.generate.master.base.base.BrowserToolbarActivity
import com.free.ai.generate.master.module.home.HomeActivity
import com.free.ai.generate.master.module.purchase.adapter.SubscriptionBAdapter
import com.free.ai.generate.master.module.purchase.viewmodel.PurchaseViewModel
import com.free.ai.generate.master.util.AppToast
import com.free.ai.generate.master.util.PadUtil
import com.free.ai.generate.master.util.RtlUtil
import com.yolo.base.install.AppReviewHelper
import com.yolo.iap.IapManager
import com.yolo.iap.PurchaseConfigManager
import com.yolo.iap.server.response.purchase.PurchaseConfigResponse
import com.yolo.iap.server.response.purchase.PurchaseItem

import grained.mainHandler
import grained.ActivityNavigator
import grained.visible

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import skullcap.PurchaseBinding

import skyborne.PurchaseTracker

import vahine.addPressEffect
import vahine.hide
import vahine.isFastClick

class PurchaseFragment : BaseFragment<PurchaseBinding>() {

    /**
     * Scoped to the hosting activity, so item selection and close clicks reach the same instance
     * the activity uses.
     */
    private val viewModel: PurchaseViewModel by activityViewModels()

    private val adapter: SubscriptionBAdapter by lazy { SubscriptionBAdapter() }

    /**
     * Only ever incremented, so the long-press gesture works only while exactly five taps have
     * been counted.
     */
    private var clickCount = 0

    override fun initView() {
        // Paired with startPostponedEnterTransition at the end of initView, so the transition
        // waits until the views are configured.
        postponeEnterTransition()
        // The close button starts hidden and is shown below, either after 3500 ms or at once,
        // depending on the page config.
        binding.ivClose.hide(true)

        binding.ivClose.addPressEffect()

        val pageConfig = PurchasePageConfig
        if (pageConfig.isDelayShowClose()) {
            mainHandler().postDelayed({
                binding.ivClose.visible()
            }, 3500L)
        } else {
            binding.ivClose.visible()
        }
        // INVISIBLE rather than GONE keeps the tips' space in the layout while the close button is
        // delayed.
        binding.purchaseTips.visibility = if (pageConfig.isDelayShowClose()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        // If this flag is false, the app is in review, or the config hides hot labels, the plain
        // video is played instead of the labelled one.
        val needShowHotLabels =
            SpUtil.getBoolean("sp_key_common_request_cv_counter", false)

        val videoAssets = if (AppReviewHelper.isInReview() || !needShowHotLabels || pageConfig.isHideHotLabel()) {
            "assets://purchase_normal_video.mp4"
        } else {
            "assets://purchase_video.mp4"
        }

        binding.videoContent.isVisible = true

        // Selection goes through the view model rather than the adapter, so the button text
        // updates via the selectedItem collector.
        adapter.setOnItemClick { viewModel.selectItem(it) }

        binding.videoPlayer.playVideo(videoAssets)
        binding.recyclerView.adapter = adapter

        // Mirrors the close icon for right-to-left layouts and resets it otherwise.
        if (RtlUtil.isRtl()) {
            binding.ivClose.rotation = 180f
        } else {
            binding.ivClose.rotation = 0f
        }

        // On tablets the video area gets a fixed 360dp width and is anchored below bottomLayout.
        // Its params are changed in place before the first layout.
        if (PadUtil.isPad()) {
            val layoutParams = binding.videoContent.layoutParams
            layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width =
                SizeUtils.dp2px(360F)
            layoutParams.topToBottom = R.id.bottomLayout
        }

        startPostponedEnterTransition()
    }

    fun isCloseVisible(): Boolean = binding.ivClose.isVisible

    override fun initData() {
        // Copies the default page's list into a new ArrayList and preselects the first item. An
        // empty list leaves nothing selected, so the purchase button does nothing.
        val ok = PurchaseConfigManager.getPurchaseConfig()
        val purchaseItems = ok.purchasePageBean.default

        val items = ArrayList<PurchaseItem>()
        val purchaseList = purchaseItems.purchaseList
        items.addAll(purchaseList)

        adapter.setItems(items)
        if (!items.isEmpty()) {
            adapter.setSelected(items.first())
        }
    }

    override fun createBinding(container: ViewGroup?): PurchaseBinding {
        return PurchaseBinding.inflate(layoutInflater, container, false)
    }

    override fun initListener() {
        binding.logo.setOnClickListener {
            clickCount++
        }

        // Five taps on the logo followed by a long press reveal the close button.
        binding.logo.setOnLongClickListener {
            if (clickCount == 5) {
                binding.ivClose.visible()
            }
            return@setOnLongClickListener true
        }


        binding.purchaseButton.setOnClickListener {
            // isFastClick debounces repeated taps, and a null selection skips the purchase.
            if (!it.isFastClick()) {
                adapter.getSelected()?.let { purchaseItem ->
                    purchaseItem(purchaseItem)
                }
            }
        }

        lifecycleScope.launch {
            // Collection runs only while the fragment is at least STARTED and restarts each time
            // it returns there. A null item leaves the previous text. A null or blank buttonTitle
            // falls back to ai_continue for both item types.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.selectedItem().collect { item ->
                    if (item != null) {
                        if (item.purchaseIapType == "subs") {
                            var title = item.buttonTitle
                            if (title.isNullOrBlank()) {
                                title = getString(R.string.ai_continue)
                            }
                            binding.buttonText.text = title
                        } else {
                            var titleOneTime = item.buttonTitle
                            if (titleOneTime.isNullOrBlank()) {
                                titleOneTime = getString(R.string.ai_continue)
                            }
                            binding.buttonText.text = titleOneTime
                        }
                    }
                }
            }
        }

        // Registered here and removed when the fragment's own lifecycle, not its view lifecycle,
        // reaches onDestroy.
        PurchaseConfigManager.addListener(purchaseListener)
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                PurchaseConfigManager.removeListener(purchaseListener)
            }
        })

        // One listener serves three views and dispatches by comparing the clicked view against
        // each binding field.
        val listener = View.OnClickListener {
            if (!it.isFastClick()) {
                when (it) {
                    binding.ivClose -> {
                        viewModel.onCloseClick()
                    }

                    binding.restoreButton -> {
                        // Both restores start together. On success, each shows a toast, opens
                        // HomeActivity when the paywall source is cold_start_app, and finishes the
                        // activity. Only the in-app restore shows a failure toast.
                        IapManager.restoreSubscriptions { result ->
                            if (result) {
                                AppToast(requireContext(), 2)
                                    .show(R.string.purchase_subscription_restored_successfully)
                                if (PurchaseTracker.source == "cold_start_app") {
                                    ActivityNavigator.startActivity(
                                        it.context,
                                        Intent(
                                            it.context,
                                            HomeActivity::class.java
                                        )
                                    )
                                }
                                activity?.finish()
                            }
                        }
                        IapManager.restoreInApps { result ->
                            if (result) {

                                AppToast(requireContext(), 2)
                                    .show(R.string.purchase_in_app_restored_successfully)
                                if (PurchaseTracker.source == "cold_start_app") {
                                    ActivityNavigator.startActivity(
                                        it.context,
                                        Intent(
                                            it.context,
                                            HomeActivity::class.java
                                        )
                                    )
                                }
                                activity?.finish()
                            } else {
                                AppToast(requireContext(), 3)
                                    .show(R.string.purchase_in_app_restored_failed)
                            }
                        }
                    }

                    binding.privacyButton -> {
                        activity?.run {
                            BrowserToolbarActivity.launch(
                                this,
                                getString(R.string.settings_privacy),
                                "https://policy.example/static/privacy-policy.html",
                            )
                        }
                    }
                }
            }
        }

        arrayOf(
            binding.ivClose,
            binding.restoreButton,
            binding.privacyButton,
        ).forEach {
            it.setOnClickListener(listener)
        }
    }


    private var animator: ValueAnimator? = null

    /**
     * Cancels any animator still attached to this view and drops the reference.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        animator?.cancel()
        animator = null
    }

    /**
     * A purchaseIapType of "subs" maps to "subs". Any other value, including null, is sent as
     * "inapp".
     */
    private fun purchaseItem(purchaseItem: PurchaseItem) {
        if (purchaseItem.purchaseIapType == "subs") {
            launchPurchase("subs", purchaseItem.productId)
        } else {
            launchPurchase("inapp", purchaseItem.productId)
        }
    }

    private fun launchPurchase(productType: String, productId: String) {
        activity?.run {
            // The cast throws if the fragment is hosted by another activity. The loading UI is
            // shown before the tracking event and the billing flow start.
            this as PurchaseActivity
            showLoading()
            PurchaseTracker.track(this@run, 30, productType, productId)
            IapManager.purchase(this@run, productType, productId)
        }
    }

    /**
     * Only result[0] is read, so the callback expects at least one response. The update runs on
     * Main inside repeatOnLifecycle(CREATED), which suspends until the fragment is destroyed.
     * Unlike initData, it passes the received list to the adapter without copying it, then
     * reselects the first item when the list is not empty.
     */
    private val purchaseListener =
        com.yolo.iap.listener.TaskListener<PurchaseConfigResponse> { result ->
            lifecycleScope.launch(Dispatchers.Main) {
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    result[0].run {
                        val purchaseItems = purchasePageBean.default
                        val itemsList = purchaseItems.purchaseList
                        adapter.setItems(itemsList)
                        if (itemsList.isNotEmpty()) {
                            adapter.setSelected(itemsList.first())
                        }
                    }
                }
            }
        }

}
