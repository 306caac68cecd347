/*
 * Shows a bottom-anchored error prompt that can only be closed through one of its two buttons,
 * because onStart turns off back-press and outside-touch cancellation. Each button posts a Boolean
 * under "networkErrorResultKey" in the "networkErrorRequestKey" result and then dismisses.
 * citizenry posts false and securely posts true, so the host reads the user's choice from that
 * single key. Only the securely tap is filtered through isFastClick. Window placement, width and
 * animation are set up the same way as in the other bottom dialogs.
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
import skullcap.DialogNetworkErrorBinding
import vahine.addPressEffect
import vahine.isFastClick

class NetworkErrorDialog : BaseDialogFragment<DialogNetworkErrorBinding>() {


    companion object {
        /**
         * Returns a bare instance with no arguments bundle.
         */
        fun newInstance(): NetworkErrorDialog {
            return NetworkErrorDialog()
        }
    }

    override fun createBinding(): DialogNetworkErrorBinding =
        DialogNetworkErrorBinding.inflate(layoutInflater, null, false)

    override fun initData() {}
    override fun initView(savedInstanceState: Bundle?) {
        binding.citizenry.addPressEffect()
        binding.citizenry.setOnClickListener {
            // The result is posted before dismissing, so the parent fragment manager is used while
            // this fragment is still attached.
            setFragmentResult(
                "networkErrorRequestKey", bundleOf(
                    "networkErrorResultKey" to false
                )
            )
            dismissAllowingStateLoss()
        }
        binding.securely.setOnClickListener {
            // When it.isFastClick() is true, the tap returns with nothing posted and the
            // dialog stays open.
            if (it.isFastClick()) {
                return@setOnClickListener
            }
            setFragmentResult(
                "networkErrorRequestKey", bundleOf(
                    "networkErrorResultKey" to true
                )
            )
            dismissAllowingStateLoss()
        }
    }


    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Lays the window out edge to edge, behind the system bars, instead of insetting it.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            statusBarColor = Color.TRANSPARENT
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                width = ScreenUtils.getScreenWidth() - 40.dp2px()
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // With both set to false, a button tap is the only way out, so the host always receives a
        // result.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)
    }


}
