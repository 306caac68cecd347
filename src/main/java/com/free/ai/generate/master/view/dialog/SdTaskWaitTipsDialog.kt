/*
 * Shows a centered tips dialog with no arguments and a single cancel button that dismisses it. In
 * onStart its window is drawn edge to edge, gets a transparent status bar and background, and is
 * sized to the screen width minus 80 dp with a height that wraps its content.
 */
package com.free.ai.generate.master.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowCompat
import com.blankj.utilcode.util.ScreenUtils
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.util.dp2px
import skullcap.SdTaskWaitTipsDialogBinding

class SdTaskWaitTipsDialog : BaseDialogFragment<SdTaskWaitTipsDialogBinding>() {

    companion object {
        fun newInstance() = SdTaskWaitTipsDialog()
    }


    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.cancel.setOnClickListener {
            // This is the only control wired here, and it closes the dialog without posting any
            // result.
            dismissDialog(it)
        }
    }

    private fun dismissDialog(view: View) {
        dismissAllowingStateLoss()
    }

    override fun createBinding(): SdTaskWaitTipsDialogBinding {
        return SdTaskWaitTipsDialogBinding.inflate(layoutInflater)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Styling is skipped when no dialog window exists.
        if (window != null) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            val attr = window.attributes
            attr.gravity = Gravity.CENTER
            // For example, on a 1080 px screen at 3x density the dialog is 1080 minus 240, which
            // is 840 px wide.
            attr.width = ScreenUtils.getScreenWidth() - 80.dp2px()
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attr
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
