/*
 * Shows the camera-denied notice with two buttons: cancel closes it, and settings opens the app's
 * system details page, then closes it. In onStart the window is sized to the screen width minus 40
 * dp and given a transparent background, so only the layout draws.
 */
package com.free.ai.generate.master.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.databinding.DialogCameraPermissionDeniedBinding
import com.free.ai.generate.master.util.dp2px

/**
 * Tells the user that the camera permission is denied and offers the app's system settings,
 * where it can be granted.
 */
class CameraPermissionDeniedDialog : BaseDialogFragment<DialogCameraPermissionDeniedBinding>() {

    companion object {
        fun newInstance(): CameraPermissionDeniedDialog = CameraPermissionDeniedDialog()
    }

    override fun createBinding(): DialogCameraPermissionDeniedBinding =
        DialogCameraPermissionDeniedBinding.inflate(layoutInflater, null, false)

    override fun initView(savedInstanceState: Bundle?) {
        // dismissAllowingStateLoss closes the dialog even after the host's state is saved, where a
        // plain dismiss would throw.
        binding.cancel.setOnClickListener { dismissAllowingStateLoss() }
        binding.settings.setOnClickListener {
            PermissionUtils.launchAppDetailsSettings()
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {}

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The window exists only once the dialog is started. For example, on a 1080 px screen
            // at density 3, 40 dp gives 120 px, so the dialog is 960 px wide.
            setLayout(ScreenUtils.getScreenWidth() - 40.dp2px(), WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
