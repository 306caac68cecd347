/*
 * Shows a full-width dialog pinned to the bottom of the screen that asks the user to confirm
 * unbinding VIP, and reports the answer under the fragment result key "vinUnbindRequest" with the
 * boolean "vipUnbindResult". Its window setup matches the bind dialog, except that onStart here
 * does not change cancelability. Unlike the bind dialog, each button dismisses the dialog itself
 * after any result is posted.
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
import skullcap.DialogVipUnbindBinding
import vahine.addPressEffect

/**
 * VIP取消绑定弹窗
 */
internal class VipUnbindDialog : BaseDialogFragment<DialogVipUnbindBinding>() {

    companion object {
        fun newInstance() = VipUnbindDialog()
    }

    override fun createBinding() = DialogVipUnbindBinding.inflate(layoutInflater, null, false)

    override fun initData() {
        // nothing
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.close.addPressEffect()
        // 关闭
        binding.close.setOnClickListener {
            // Close dismisses without posting a result, so a listener receives nothing for it,
            // unlike cancel.
            dismissAllowingStateLoss()
        }
        // 取消
        binding.cancel.setOnClickListener {
            // The result is set before the dismiss so the listener still gets it even though the
            // dialog then goes away.
            setFragmentResult("vinUnbindRequest", bundleOf("vipUnbindResult" to false))
            dismissAllowingStateLoss()
        }
        // 确定
        binding.confirm.setOnClickListener {
            setFragmentResult("vinUnbindRequest", bundleOf("vipUnbindResult" to true))
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            with(window.attributes) {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Assigning the attributes back is what applies gravity, width and height to the
                // window.
                window.attributes = this
            }
            // A transparent window background lets the layout's own background and the bottom
            // placement show.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.let { window ->
            window.setWindowAnimations(R.style.animate_dialog)
        }
    }

}
