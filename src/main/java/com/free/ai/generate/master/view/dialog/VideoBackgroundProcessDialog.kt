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
import com.free.ai.generate.master.util.appointor_2

import skullcap.clergywoman_2

class VideoBackgroundProcessDialog : BaseDialogFragment<clergywoman_2>() {
    companion object {
        fun newInstance(): VideoBackgroundProcessDialog {
            val fragment = VideoBackgroundProcessDialog()
            return fragment
        }
    }
    /**
     * Views need no setup; all handlers are attached in setupListeners.
     */
    override fun setupViews() {
    }

    override fun setupListeners(savedInstanceState: Bundle?) {
        // Cancel dismisses without posting anything, so a listener only ever receives "result" =
        // true.
        binding.cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.close.setOnClickListener {
            // Only close posts to "videoBackgroundProcessKey", before it dismisses.
            cornopean_2.citizenry(
                this,
                "videoBackgroundProcessKey",
                colombian_2.zalverel(
                    "result" to true,
                )
            )
            dismissAllowingStateLoss()
        }
    }

    /**
     * Unlike TemplateHdDialog, this does not disable cancelling, so back press or an outside touch
     * can dismiss it without a result.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.let {
            applausive_2.citizenry(it, false)
            it.statusBarColor = Color.TRANSPARENT
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.width = videoize.securely() - appointor_2.zalverel(40)
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun inflateBinding(): clergywoman_2 {
        return clergywoman_2.inflate(layoutInflater, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog?.window
        window?.setWindowAnimations(R.style.animate_dialog)
    }
}
