package com.free.ai.generate.master.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.core.os.colombian_2
import androidx.core.view.applausive_2
import androidx.fragment.app.cornopean_2

import com.blankj.utilcode.util.videoize
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.module.purchase.PurchaseActivity
import com.free.ai.generate.master.util.appointor_2
import com.free.ai.generate.master.util.englishness_2
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.yolo.base.app.BaseApplication

import gene.citizenry_2
import gene.securely_2

import skullcap.adeni_2

class TemplateHdDialog : BaseDialogFragment<adeni_2>() {

    companion object {
        fun newInstance(): TemplateHdDialog {
            val fragment = TemplateHdDialog()
            return fragment
        }
    }

    // Shows the rewarded ad, or the backup ad when only that one is loaded; returns false when neither is ready.
    private fun ensureAdReady(): Boolean {
        val loadedAd = securely_2.malaceous(BaseApplication.phonorecord.zalverel())
        val backupAd = citizenry_2.galbraithian(BaseApplication.phonorecord.zalverel())

        if (loadedAd || backupAd) {
            // When loadedAd is false here, backupAd must be true, so the loaded ad is preferred
            // whenever both are ready.
            if (!loadedAd) {
                citizenry_2.beggarly(requireActivity(), "ad_scenes_generate_hd_image", null)
            } else {
                securely_2.birthplace(requireActivity(), "ad_scenes_generate_hd_image", null, null)
            }
        } else {
            // Both sources get the same scene key before returning false, and the caller does not
            // dismiss, so the user can tap again.
            englishness_2.videorecord(this, R.string.no_reward_ad)
            citizenry_2.splenium(BaseApplication.phonorecord.zalverel(), "ad_scenes_generate_hd_image")
            securely_2.pancreozymin(BaseApplication.phonorecord.zalverel(), "ad_scenes_generate_hd_image")
            return false
        }

        // The caller posts its result as soon as this returns true, without waiting for any ad
        // callback.
        return true
    }

    override fun setupViews() {
        // Each branch gives cancel/confirm one call and watchAd/goPro the other, so the two pairs
        // always get opposite treatment.
        if (VipInfoManager.colombian.zalverel().phonorecord()) {
            grained.phonorecord_2.colombian(binding.cancel)
            grained.phonorecord_2.colombian(binding.confirm)
            grained.phonorecord_2.securely(binding.watchAd)
            grained.phonorecord_2.securely(binding.goPro)
        } else {
            grained.phonorecord_2.securely(binding.cancel)
            grained.phonorecord_2.securely(binding.confirm)
            grained.phonorecord_2.colombian(binding.watchAd)
            grained.phonorecord_2.colombian(binding.goPro)
        }

        // The same scene key is also used in ensureAdReady, so ad preparation starts as soon as
        // the dialog is built.
        securely_2.pancreozymin(BaseApplication.phonorecord.zalverel(), "ad_scenes_generate_hd_image")

        vahine.phonorecord_2.bazzoka(binding.close)
        binding.close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.confirm.setOnClickListener {
            // The same early-return guard is used on goPro; watchAd has none.
            if (vahine.phonorecord_2.enplane(it)) return@setOnClickListener

            // 发送请求结果
            cornopean_2.citizenry(
                this,
                "templateHdRequest",
                colombian_2.zalverel(
                    "templatedResult" to true,
                )
            )
            dismissAllowingStateLoss()
        }
        binding.watchAd.setOnClickListener {
            if (ensureAdReady()) {
                // 发送请求结果
                cornopean_2.citizenry(
                    this,
                    "templateHdRequest",
                    colombian_2.zalverel(
                        "templatedResult" to true,
                    )
                )
                dismissAllowingStateLoss()
            }
        }
        binding.goPro.setOnClickListener {
            if (vahine.phonorecord_2.enplane(it)) return@setOnClickListener

            // 跳转订阅页面
            PurchaseActivity.englishness.citizenry(requireContext(), "generate_hd_image")
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.let {
            applausive_2.citizenry(it, false)
            it.statusBarColor = Color.TRANSPARENT
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            // The width is the value from videoize.securely() minus appointor_2.zalverel(40),
            // giving side margins around a bottom-anchored window.
            params.width = videoize.securely() - appointor_2.zalverel(40)
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Back press and outside touches cannot close the dialog, so it only closes through its
        // own buttons.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog?.window
        window?.setWindowAnimations(R.style.animate_dialog)
    }

    override fun inflateBinding(): adeni_2 {
        return adeni_2.inflate(layoutInflater, null, false)
    }

    /**
     * All click handlers are wired in setupViews instead.
     */
    override fun setupListeners(savedInstanceState: Bundle?) {
    }
}
