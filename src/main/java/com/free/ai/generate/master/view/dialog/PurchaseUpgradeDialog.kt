package com.free.ai.generate.master.view.dialog

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.base.base.BrowserToolbarActivity
import com.free.ai.generate.master.util.dp2px
import com.free.ai.generate.master.util.showTips
import com.free.ai.generate.master.util.showToast
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.yolo.base.app.BaseApplication
import com.yolo.iap.IapConfigManager
import com.yolo.iap.IapManager
import com.yolo.iap.IapVipStatusHelper
import com.yolo.iap.PurchaseVerifyError
import com.yolo.iap.listener.IapPayListener
import com.yolo.iap.server.request.VerifySubRequest
import grained.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import minicam.VipStatusNotifier
import skullcap.DialogPurchaseUpgradeBinding
import skyborne.PurchaseTracker
import vahine.addPressEffect

class PurchaseUpgradeDialog  : BaseDialogFragment<DialogPurchaseUpgradeBinding>() {
    companion object {
        fun newInstance(): PurchaseUpgradeDialog {
            return PurchaseUpgradeDialog().apply { arguments = Bundle() }
        }
    }

    override fun initData() {

    }

    private val iapPayListener = object : IapPayListener() {
        // Nothing changes here on purchase success: the loading view stays up until
        // onServerVerifyPurchase reports the server result.
        override fun onPurchaseSuccess(productDetails: ProductDetails, purchase: Purchase, purchaseType: String) {
            super.onPurchaseSuccess(productDetails, purchase, purchaseType)
        }

        // A failed one-time purchase only hides the loading view, so the user can tap purchase
        // again.
        override fun onOneTimePurchaseFailure(code: Int, errorMsg: String, productId: String) {
            super.onOneTimePurchaseFailure(code, errorMsg, productId)
            lifecycleScope.launch(Dispatchers.Main) {
                stopLoading()
            }
        }

        override fun onGPConnectionFailure(productType: String, productId: String) {
            super.onGPConnectionFailure(productType, productId)
            lifecycleScope.launch(Dispatchers.Main) {
                stopLoading()
                this@PurchaseUpgradeDialog.showTips(R.string.google_play_service_connecting_tips, 2)
            }
        }

        override fun onServerVerifyPurchase(code: Int, errorMsg: String, request: VerifySubRequest?, productDetails: ProductDetails?, purchaseType: String) {
            "onServerVerifyPurchase: $code"
            // View work is posted to the main thread so it does not depend on the thread the
            // callback arrives on.
            lifecycleScope.launch(Dispatchers.Main) {
                stopLoading()
            }

            // Only SUCCESS grants VIP and closes the dialog. PRODUCT_NULL and IAP_TOKEN_ERROR only
            // hide the loading view and offer no retry.
            when (code) {
                PurchaseVerifyError.SUCCESS.value -> {
                    VipInfoManager.instance.setVip(true)
                    VipStatusNotifier.post(1, true)
                    onUpgradeSuccess()
                }
                PurchaseVerifyError.PRODUCT_NULL.value -> {
                }
                PurchaseVerifyError.IAP_TOKEN_ERROR.value -> {
                }
                PurchaseVerifyError.NO_NETWORK.value -> {
                    // Retry re-runs verification with this same listener, so the result comes back
                    // through this method. If request or productDetails is null, tapping retry
                    // does nothing.
                    purchaseDialog.setRetryListener {
                        if(request != null && productDetails != null) {
                            lifecycleScope.launch(Dispatchers.Main) {
                                startLoading()
                            }
                            IapVipStatusHelper.verifyPurchase(requireContext(), request, productDetails, purchaseType, this)
                        }
                    }
                    purchaseDialog.showSafely(requireActivity().supportFragmentManager, null)
                }
                PurchaseVerifyError.ERROR.value -> {
                    purchaseDialog.setRetryListener {
                        if(request != null && productDetails != null) {
                            lifecycleScope.launch(Dispatchers.Main) {
                                startLoading()
                            }
                            IapVipStatusHelper.verifyPurchase(requireContext(), request, productDetails, purchaseType, this)
                        }
                    }
                    purchaseDialog.showSafely(requireActivity().supportFragmentManager, null)
                }
            }
        }

    }
    /**
     * A single PurchaseDialog is reused for every verification failure, and each failure replaces
     * its retry listener.
     */
    private val purchaseDialog : PurchaseDialog by lazy {
        PurchaseDialog.newInstance()
    }
    private fun stopLoading() {
        (binding.loadingView.drawable as? AnimationDrawable)?.stop()
        ViewUtils.hide(binding.loadingLayout);
    }

    private fun startLoading() {
        ViewUtils.show(binding.loadingLayout);
        (binding.loadingView.drawable as? AnimationDrawable)?.start()
    }
    override fun initView(savedInstanceState: Bundle?) {
        PurchaseTracker.setPage("vip_upgrade")
        PurchaseTracker.track(BaseApplication.instance, 10)
        // The listener is added here and removed in dismiss().
        IapManager.addListener(iapPayListener)
        binding.close.addPressEffect()
        binding.close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.purchase.setOnClickListener {
            startPurchase()
        }

        binding.privacy.setOnClickListener {
            BrowserToolbarActivity.start(requireActivity(), getString(R.string.settings_privacy), "https://app.example/privacy-policy.html")
        }

    }

    override fun dismiss() {
        stopLoading()
        // Removing the listener stops purchase callbacks from touching this dialog's views after
        // it is gone.
        IapManager.removeListener(iapPayListener)
        super.dismiss()
    }

    private fun onUpgradeSuccess() {
        showToast("Upgrade Success")
        VipInfoManager.instance.refreshVipInfo()
        dismissAllowingStateLoss()
    }
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            // 设置状态栏背景为透明
            window.statusBarColor = Color.TRANSPARENT
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM
            // The dialog is 40dp narrower than the screen. For example, a 1080px-wide screen at
            // density 3 gives 1080 - 120 = 960px.
            layoutParams.width = ScreenUtils.getScreenWidth() - dp2px(40)
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Back and outside touches cannot close the dialog, so it closes only through the close
        // button, success, or missing config.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)
    }

    fun startPurchase(){
        // Loading starts before the checks, and each failure path either dismisses the dialog or
        // shows a toast.
        startLoading()
        if (activity != null) {
            val vipProductConfig =
                IapConfigManager.config.purchasePageBean.default.purchaseList.find { it.productType == "products"}

            if (vipProductConfig == null) {
                // With no matching entry, the IAP config is reset and the dialog closes so the
                // user can start again.
                IapConfigManager.reset(requireContext())
                dismissAllowingStateLoss()
                ToastUtils.showShort("The data is abnormal, please exit and try again")
            }
            if(vipProductConfig != null) {
                IapManager.launchPurchase(requireActivity(),  "inapp", vipProductConfig.productId)
                PurchaseTracker.track(requireActivity(), 30, "inapp", vipProductConfig.productId)

            }

        } else {
            ToastUtils.showShort("The data is abnormal, please exit and try again")
        }
    }
    override fun getViewBinding() = DialogPurchaseUpgradeBinding.inflate(layoutInflater, null, false)
}
