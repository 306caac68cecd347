/*
 * Shows a bottom-anchored upgrade dialog that starts a one-time in-app purchase and reacts to the
 * billing results. initView registers iapPayListener with IapManager and onDestroyView removes it,
 * so billing callbacks reach this dialog only while its view exists. The purchase button calls
 * startPurchase, which shows the loading overlay and asks IapManager to buy the product taken from
 * the purchase config. Every server verification result hides the overlay. A successful one marks
 * the user VIP and closes the dialog, and network or generic errors open a PurchaseDialog whose
 * retry repeats the verification.
 */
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
import com.free.ai.generate.master.util.AppToast
import com.free.ai.generate.master.util.dp2px
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.yolo.base.app.BaseApplication
import com.yolo.iap.PurchaseConfigManager
import com.yolo.iap.IapManager
import com.yolo.iap.IapVipStatusHelper
import com.yolo.iap.PurchaseVerifyError
import com.yolo.iap.listener.IapPayListener
import com.yolo.iap.server.request.VerifySubRequest
import grained.gone
import grained.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import minicam.VipStatusNotifier
import skullcap.DialogPurchaseUpgradeBinding
import skyborne.PurchaseTracker
import vahine.addPressEffect

class PurchaseUpgradeDialog  : BaseDialogFragment<DialogPurchaseUpgradeBinding>() {
    companion object {
        /**
         * The arguments Bundle is left empty, and nothing in this class reads from it.
         */
        fun newInstance(): PurchaseUpgradeDialog {
            return PurchaseUpgradeDialog().apply { arguments = Bundle() }
        }
    }

    override fun initData() {

    }

    /**
     * UI work in these callbacks is launched on Dispatchers.Main through lifecycleScope. It
     * therefore runs on the main thread whichever thread IapManager calls from, and it is
     * cancelled once the fragment's lifecycle is destroyed.
     */
    private val iapPayListener = object : IapPayListener() {
        override fun onOneTimePurchaseSuccess(productDetails: ProductDetails, purchase: Purchase, purchaseType: String) {
            super.onOneTimePurchaseSuccess(productDetails, purchase, purchaseType)
        }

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
                AppToast(requireContext(), 2).show(R.string.google_play_service_connecting_tips)
            }
        }

        // stopLoading is queued before the branch, so it runs for every code. PRODUCT_NULL,
        // IAP_TOKEN_ERROR and any code matching no branch only hide the overlay.
        override fun onServerVerifyPurchase(code: Int, errorMsg: String, request: VerifySubRequest?, productDetails: ProductDetails?, purchaseType: String) {
            "onServerVerifyPurchase: $code"
            lifecycleScope.launch(Dispatchers.Main) {
                stopLoading()
            }

            when (code) {
                PurchaseVerifyError.SUCCESS.value -> {
                    // The VIP flag is set and the status is posted before onUpgradeSuccess
                    // refreshes VipInfoManager and dismisses the dialog.
                    VipInfoManager.getInstance().setVip(true)
                    VipStatusNotifier.post(1, true)
                    onUpgradeSuccess()
                }
                PurchaseVerifyError.PRODUCT_NULL.value -> {
                }
                PurchaseVerifyError.IAP_TOKEN_ERROR.value -> {
                }
                PurchaseVerifyError.NO_NETWORK.value -> {
                    // The retry lambda captures this call's request, productDetails and
                    // purchaseType. A retry shows the overlay again and reruns verifyPurchase with
                    // them, but it does nothing when request or productDetails is null.
                    purchaseDialog.setRetryListener {
                        if(request != null && productDetails != null) {
                            lifecycleScope.launch(Dispatchers.Main) {
                                startLoading()
                            }
                            IapVipStatusHelper.verifyPurchase(requireContext(), request, productDetails, purchaseType, this)
                        }
                    }
                    purchaseDialog.showDialog(requireActivity().supportFragmentManager, null)
                }
                // Handled exactly like NO_NETWORK, with the same retry path.
                PurchaseVerifyError.ERROR.value -> {
                    purchaseDialog.setRetryListener {
                        if(request != null && productDetails != null) {
                            lifecycleScope.launch(Dispatchers.Main) {
                                startLoading()
                            }
                            IapVipStatusHelper.verifyPurchase(requireContext(), request, productDetails, purchaseType, this)
                        }
                    }
                    purchaseDialog.showDialog(requireActivity().supportFragmentManager, null)
                }
            }
        }

    }
    /**
     * Because this is lazy, one PurchaseDialog instance serves every retry prompt, and each error
     * replaces its retry listener before it is shown.
     */
    private val purchaseDialog : PurchaseDialog by lazy {
        PurchaseDialog.newInstance()
    }
    /**
     * The safe cast means that if the drawable is not an AnimationDrawable, the layout is still
     * hidden.
     */
    private fun stopLoading() {
        (binding.loadingView.drawable as? AnimationDrawable)?.stop()
        binding.loadingLayout.gone()
    }

    private fun startLoading() {
        binding.loadingLayout.visible()
        (binding.loadingView.drawable as? AnimationDrawable)?.start()
    }
    override fun initView(savedInstanceState: Bundle?) {
        PurchaseTracker.source = "vip_upgrade"
        PurchaseTracker.track(BaseApplication.instance, 10)
        // The listener is added here and removed when the dialog's view is destroyed.
        IapManager.addPayListener(iapPayListener)
        binding.close.addPressEffect()
        binding.close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.purchase.setOnClickListener {
            startPurchase()
        }

        binding.privacy.setOnClickListener {
            BrowserToolbarActivity.launch(requireActivity(), getString(R.string.settings_privacy), "https://app.example/privacy-policy.html")
        }

    }

    /**
     * The animation is stopped and the listener removed before super.onDestroyView runs, so no
     * further billing callback is delivered to this fragment afterwards.
     */
    override fun onDestroyView() {
        stopLoading()
        IapManager.removePayListener(iapPayListener)
        super.onDestroyView()
    }

    /**
     * This uses requireContext, so it must only run while the fragment is attached.
     */
    private fun onUpgradeSuccess() {
        AppToast(requireContext()).show("Upgrade Success")
        VipInfoManager.getInstance().refresh()
        dismissAllowingStateLoss()
    }
    /**
     * The window settings are reapplied every time the dialog starts.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            // 设置状态栏背景为透明
            window.statusBarColor = Color.TRANSPARENT
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM
            // The width is the screen width minus 40.dp2px(). For example, if dp2px gives 120 on a
            // 1080-pixel screen, the window is 960 wide, centred horizontally at the bottom.
            layoutParams.width = ScreenUtils.getScreenWidth() - 40.dp2px()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Back presses and outside touches cannot dismiss the dialog. Only the close button, a
        // verified purchase or the missing-config path close it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)
    }

    fun startPurchase(){
        startLoading()
        if (activity != null) {
            // This picks the first entry of the default purchase list whose productType is
            // "products". Its productId is then bought with the type "inapp".
            val vipProductConfig =
                PurchaseConfigManager.getPurchaseConfig().purchasePageBean.default.purchaseList.find { it.productType == "products"}

            // If no such entry exists, the config is reset, the dialog is dismissed and a toast is
            // shown. The separate non-null check below then skips the purchase.
            if (vipProductConfig == null) {
                PurchaseConfigManager.reset(requireContext())
                dismissAllowingStateLoss()
                ToastUtils.showShort("The data is abnormal, please exit and try again")
            }
            if(vipProductConfig != null) {
                IapManager.purchase(requireActivity(),  "inapp", vipProductConfig.productId)
                // Event 30 is tracked as soon as the purchase is requested, not when it completes.
                PurchaseTracker.track(requireActivity(), 30, "inapp", vipProductConfig.productId)

            }

        } else {
            ToastUtils.showShort("The data is abnormal, please exit and try again")
        }
    }
    /**
     * The binding is inflated without a parent and without attaching; the dialog supplies the
     * container.
     */
    override fun createBinding() = DialogPurchaseUpgradeBinding.inflate(layoutInflater, null, false)
}
