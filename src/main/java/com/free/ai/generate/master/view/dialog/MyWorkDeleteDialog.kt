/*
 * Shows a bottom confirmation dialog that takes no arguments and reports a single yes. Only
 * colombian posts a result, a bundle with "isDelete" set to true under "deleteRequest", before
 * dismissing; securely and citizenry dismiss silently. onViewCreated sets the window animation,
 * and onStart pins the window to the bottom, narrowed by 40.dp2px(), over a transparent
 * background.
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
import skullcap.DialogMyWorkDeleteBinding
import vahine.addPressEffect

// 作品删除Dialog（对话框）
class MyWorkDeleteDialog : BaseDialogFragment<DialogMyWorkDeleteBinding>() {

    companion object {
        private const val RESULT_KEY = "deleteRequest"

        // 创建实例
        fun newInstance(): MyWorkDeleteDialog {
            // No arguments are set, so the dialog holds no state about what is being deleted; the
            // caller must track that itself.
            return MyWorkDeleteDialog()
        }
    }

    override fun createBinding(): DialogMyWorkDeleteBinding {
        return DialogMyWorkDeleteBinding.inflate(layoutInflater, null, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 添加关闭按钮点击动画
        binding.securely.addPressEffect()

        // 关闭按钮点击事件
        binding.securely.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.citizenry.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.colombian.setOnClickListener {
            // "isDelete" is a literal rather than a constant, so a listener must use the same
            // string; the value is always true, because a cancel posts nothing.
            setFragmentResult(
                RESULT_KEY, bundleOf("isDelete" to true)
            )
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
        // 空实现
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            WindowCompat.setDecorFitsSystemWindows(this, false)
            // 状态栏颜色设为透明
            setStatusBarColor(Color.TRANSPARENT)
            val params = attributes
            params.gravity = Gravity.BOTTOM
            params.width = ScreenUtils.getScreenWidth() - 40.dp2px()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 从底部弹出动画资源
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)
    }
}
