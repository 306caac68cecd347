/*
 * Shows a full-width confirmation dialog pinned to the bottom of the screen that asks whether to
 * bind an account, and reports the choice to the host through the fragment result key
 * "bindAccountRequest" with the boolean "bindAccountResult". Window layout and non-cancelable
 * behaviour are applied in onStart, and the entry animation is set in onViewCreated. The buttons
 * only post a result and do not call dismiss here.
 */
package com.free.ai.generate.master.module.login.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.fragment.app.setFragmentResult
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import skullcap.DialogBindAccountBinding
import vahine.addPressEffect

/**
 * 绑定账号弹窗
 */
internal class BindAccountDialog : BaseDialogFragment<DialogBindAccountBinding>() {

    companion object {
        fun newInstance() = BindAccountDialog()
    }

    override fun createBinding() = DialogBindAccountBinding.inflate(layoutInflater, null, false)

    override fun initData() {
        // nothing
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.close.addPressEffect()
        // 关闭
        binding.close.setOnClickListener {
            // Close and cancel post the same false value, so a result listener cannot tell them
            // apart.
            setFragmentResult("bindAccountRequest", bundleOf("bindAccountResult" to false))
        }
        // 取消
        binding.cancel.setOnClickListener {
            setFragmentResult("bindAccountRequest", bundleOf("bindAccountResult" to false))
        }
        // 确定
        binding.confirm.setOnClickListener {
            // Only the confirm button posts true.
            setFragmentResult("bindAccountRequest", bundleOf("bindAccountResult" to true))
        }
    }

    override fun onStart() {
        super.onStart()
        // The window is only reachable through the dialog, so a missing dialog skips all layout
        // changes.
        dialog?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            with(window.attributes) {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Changes to the attributes object take effect only once it is assigned back to
                // the window.
                window.attributes = this
            }
            // Removes the default window background so only the layout's own background shows.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // With back press and outside taps blocked, the three buttons are the only way to produce
        // a result.
        dialog?.setCancelable(false) // 返回键不可关闭
        dialog?.setCanceledOnTouchOutside(false) // 点击外部不可关闭
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.let { window ->
            window.setWindowAnimations(R.style.animate_dialog)
        }
    }

}
