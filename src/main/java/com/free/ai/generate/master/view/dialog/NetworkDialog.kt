/*
 * Shows a bottom-anchored network prompt with three actions: close, open the system Wi-Fi
 * settings, or retry. Retry does not dismiss the dialog. It switches the dialog into a loading
 * state and reports the retry to the host through the "networkRequest" fragment result, so the
 * host, not this dialog, must act on it. onStart positions and sizes the window each time the
 * dialog becomes visible. onViewCreated sets the window's enter and exit animation style.
 */
package com.free.ai.generate.master.view.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.RotateAnimation
import androidx.fragment.app.setFragmentResult
import com.blankj.utilcode.util.ScreenUtils
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.util.dp2px
import skullcap.DialogNetworkBinding

class NetworkDialog : BaseDialogFragment<DialogNetworkBinding>() {

    companion object
    //旋转动画
    private val rotateAnimation by lazy {
        // The pivot sits at 0.5 of the view's own width and height, so the view spins about its
        // center. Ending at 359 instead of 360 means the last frame of one turn and the first
        // frame of the next are not the same angle.
        RotateAnimation(
            0.0F,
            359.0F,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            // The spinner turns once per 1000 ms until something stops it.
            repeatCount = RotateAnimation.INFINITE
            duration = 1000
        }
    }

    override fun createBinding(): DialogNetworkBinding =
        DialogNetworkBinding.inflate(layoutInflater)

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {

        // Dismissing with state loss allowed means a tap that arrives after the host has saved its
        // state still closes the dialog instead of throwing.
        binding.citizenry.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.multigerm.setOnClickListener {
            // Opens the Wi-Fi settings screen as a separate activity without dismissing, so the
            // dialog is still there when the user comes back.
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }

        binding.securely.setOnClickListener {
            // Retry keeps the dialog open. It swaps in the loading label, hides colombian, spins
            // bazzoka, and posts "networkRequest" with isReload = true as a fragment result.
            binding.capsule.text = getString(R.string.loading)
            binding.colombian.visibility = View.GONE
            binding.bazzoka.visibility = View.VISIBLE
            binding.bazzoka.startAnimation(rotateAnimation)
            setFragmentResult("networkRequest", Bundle().apply {
                putBoolean("isReload", true)
            })
        }
    }


    override fun onStart() {
        super.onStart()
        // Reassigning the modified attributes to the window is what makes the new gravity and size
        // take effect.
        dialog?.window?.apply {
            statusBarColor = Color.TRANSPARENT
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                // Width is the screen width less 40dp; with 1080 and
                // 120 that gives 960.
                width = ScreenUtils.getScreenWidth() - 40.dp2px()
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Back presses and taps outside the window can close this dialog.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applied once the view exists, so the style governs the dialog's show and dismiss
        // transitions.
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)
    }

}
