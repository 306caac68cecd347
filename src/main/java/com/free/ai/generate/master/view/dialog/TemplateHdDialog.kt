/*
 * Bottom-anchored dialog that gates an HD-image generation step: a VIP user confirms or cancels,
 * while other users either watch an ad or open the purchase screen. initData reads the VIP flag
 * from VipInfoManager to choose which pair of buttons is visible, and starts loading the rewarded
 * ad early. The confirm and watch-ad paths both post true under the "templateHdRequest" key
 * through the fragment result API, so the host must listen on that key to continue. Close, cancel
 * and go-pro dismiss without posting anything. onStart sizes and positions the window each time
 * the dialog becomes visible.
 */
package com.free.ai.generate.master.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.fragment.app.setFragmentResult

import com.blankj.utilcode.util.ScreenUtils
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.module.purchase.PurchaseActivity
import com.free.ai.generate.master.util.dp2px
import com.free.ai.generate.master.util.AppToast
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.yolo.base.app.BaseApplication

import gene.AdManager
import gene.RewardedAdManager

import skullcap.DialogTemplateHdBinding

import grained.gone
import grained.visible
import vahine.addPressEffect
import vahine.isFastClick

class TemplateHdDialog : BaseDialogFragment<DialogTemplateHdBinding>() {

    companion object {
        fun newInstance(): TemplateHdDialog {
            return TemplateHdDialog()
        }
    }

    // Shows the rewarded ad, or the backup ad when only that one is loaded; returns false when neither is ready.
    private fun showAdIfReady(): Boolean {
        val rewardedReady = RewardedAdManager.isReady(BaseApplication.instance)
        val backupReady = AdManager.isReady(BaseApplication.instance)

        if (rewardedReady || backupReady) {
            // When rewardedReady is false here, backupReady must be true, so the rewarded ad is preferred
            // whenever both are ready.
            if (!rewardedReady) {
                AdManager.showAd(requireActivity(), "ad_scenes_generate_hd_image", null)
            } else {
                RewardedAdManager.show(requireActivity(), "ad_scenes_generate_hd_image", null, null)
            }
        } else {
            // With neither ad ready, a toast tells the user and both ad kinds are requested for
            // the same scene, so a later tap may find one ready. Returning false keeps the dialog
            // open and posts no result.
            AppToast(requireContext()).show(R.string.no_reward_ad)
            AdManager.preload(BaseApplication.instance, "ad_scenes_generate_hd_image")
            RewardedAdManager.load(BaseApplication.instance, "ad_scenes_generate_hd_image")
            return false
        }

        return true
    }

    override fun initData() {
        // Exactly two of the four action buttons are visible: confirm and cancel for a VIP,
        // watch-ad and go-pro otherwise. The status is read only once, when data is initialized.
        if (VipInfoManager.getInstance().isVip) {
            binding.cancel.visible()
            binding.confirm.visible()
            binding.watchAd.gone()
            binding.goPro.gone()
        } else {
            binding.cancel.gone()
            binding.confirm.gone()
            binding.watchAd.visible()
            binding.goPro.visible()
        }

        // The same scene key is also used in showAdIfReady, so ad preparation starts as soon as
        // the dialog is built.
        RewardedAdManager.load(BaseApplication.instance, "ad_scenes_generate_hd_image")

        binding.close.addPressEffect()
        binding.close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.confirm.setOnClickListener {
            // The isFastClick guard stops a double tap from posting the result twice. The request
            // key and the "templatedResult" bundle key must match what the host reads.
            if (it.isFastClick()) return@setOnClickListener

            // 发送请求结果
            setFragmentResult(
                "templateHdRequest",
                bundleOf(
                    "templatedResult" to true,
                )
            )
            dismissAllowingStateLoss()
        }
        binding.watchAd.setOnClickListener {
            // The result is posted as soon as a show call has been made, without waiting for the
            // ad to finish. When false comes back, the dialog stays open so the user can retry or
            // choose go-pro.
            if (showAdIfReady()) {
                // 发送请求结果
                setFragmentResult(
                    "templateHdRequest",
                    bundleOf(
                        "templatedResult" to true,
                    )
                )
                dismissAllowingStateLoss()
            }
        }
        binding.goPro.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener

            // 跳转订阅页面
            PurchaseActivity.start(requireContext(), "generate_hd_image")
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Edge-to-edge drawing with a transparent status bar and window background leaves only
            // the layout's own drawing visible.
            WindowCompat.setDecorFitsSystemWindows(it, false)
            it.statusBarColor = Color.TRANSPARENT
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            // The width is the screen width minus 40dp,
            // giving side margins around a bottom-anchored window.
            params.width = ScreenUtils.getScreenWidth() - 40.dp2px()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Back press and outside touches cannot dismiss the dialog, so it ends only through its
        // buttons.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)
    }

    override fun createBinding(): DialogTemplateHdBinding {
        // The binding is inflated with no parent, so the root's layout params are not resolved
        // against a container.
        return DialogTemplateHdBinding.inflate(layoutInflater, null, false)
    }

    /**
     * All click handlers are wired in initData instead.
     */
    override fun initView(savedInstanceState: Bundle?) {
    }
}
