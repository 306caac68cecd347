/*
 * Bottom-anchored confirmation dialog for video background processing, with two buttons that end
 * it differently. Tapping close posts true under "videoBackgroundProcessKey" through the fragment
 * result API and then dismisses. Cancel dismisses without posting, so a host listening on that key
 * sees only the close path. onStart applies the bottom window layout and transparent backgrounds
 * each time the dialog becomes visible.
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
import com.free.ai.generate.master.util.dp2px

import skullcap.DialogVideoBackgroundProcessBinding

class VideoBackgroundProcessDialog : BaseDialogFragment<DialogVideoBackgroundProcessBinding>() {
    companion object {
        fun newInstance(): VideoBackgroundProcessDialog {
            return VideoBackgroundProcessDialog()
        }
    }
    /**
     * Views need no setup; all handlers are attached in initView.
     */
    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // No result is posted here, so the host's listener on "videoBackgroundProcessKey" is not
        // called for this path.
        binding.cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.close.setOnClickListener {
            // The result is set before dismissal, with "result" true as the only entry in the
            // bundle.
            setFragmentResult(
                "videoBackgroundProcessKey",
                bundleOf(
                    "result" to true,
                )
            )
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            WindowCompat.setDecorFitsSystemWindows(it, false)
            it.statusBarColor = Color.TRANSPARENT
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            // 40dp is converted to pixels by dp2px; for example, a 1080px-wide screen at 3x
            // density gives 1080 - 120 = 960px, which leaves a 60px margin on each side.
            params.width = ScreenUtils.getScreenWidth() - 40.dp2px()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun createBinding(): DialogVideoBackgroundProcessBinding {
        return DialogVideoBackgroundProcessBinding.inflate(layoutInflater, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)
    }
}
