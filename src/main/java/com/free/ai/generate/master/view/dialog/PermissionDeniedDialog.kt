/*
 * Explains that storage or photo access was denied and offers a way forward. The securely button
 * opens the app's system settings page when deniedAutoSkipSetting is true. Otherwise it checks
 * which entries in StoragePermissions.permissions still show a rationale, and either opens
 * settings, runs skipAction, or requests those permissions again. skipAction and grantedAction are
 * assigned only by newInstance and are kept in plain fields, not in the arguments bundle.
 * grantedAction runs through the nested PermissionGrantCallback when a request succeeds. onResume
 * closes the dialog whenever every permission is granted, which covers coming back from the
 * settings page.
 */
package com.free.ai.generate.master.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.view.WindowCompat
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.util.dp2px
import com.free.ai.generate.master.util.StoragePermissions
import skullcap.DialogPermissionDeniedBinding
import vahine.addPressEffect
import vahine.isFastClick
import java.util.ArrayList

class PermissionDeniedDialog : BaseDialogFragment<DialogPermissionDeniedBinding>() {

    /**
     * With no argument this reads true, while newInstance defaults to false, so a bare instance
     * takes the launchAppDetailsSettings() path.
     */
    private val deniedAutoSkipSetting by lazy { arguments?.getBoolean("denied_auto_skip_setting", true) ?: true }
    /**
     * Null unless passed to newInstance. When set, it replaces the re-request step, but only when
     * every permission still has a rationale.
     */
    private var skipAction: (() -> Unit)? = null
    /**
     * Runs only from PermissionGrantCallback.onGranted, just before the dialog dismisses.
     */
    private var grantedAction: (() -> Unit)? = null
    /**
     * Set to true only by PermissionGrantCallback.onGranted.
     */
    private var granted = false

    override fun initData() {}
    override fun createBinding(): DialogPermissionDeniedBinding =
        DialogPermissionDeniedBinding.inflate(layoutInflater, null, false)


    companion object {
        fun newInstance(
            deniedAutoSkipSetting: Boolean = false, skipAction: (() -> Unit)? = null,
            grantedAction: (() -> Unit)? = null
        ): PermissionDeniedDialog {
            // Only the flag goes into arguments. The two lambdas are assigned directly to the new
            // instance's fields.
            val args = Bundle()
            val fragment = PermissionDeniedDialog()
            args.putBoolean("denied_auto_skip_setting", deniedAutoSkipSetting)
            fragment.skipAction = skipAction
            fragment.grantedAction = grantedAction
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.citizenry.addPressEffect()
        binding.citizenry.setOnClickListener { dismissAllowingStateLoss() }
        binding.securely.setOnClickListener {
            // A tap that isFastClick() flags is dropped before any branch runs, so it cannot open
            // settings or request permissions twice.
            if (it.isFastClick()) {
                return@setOnClickListener
            }
            // 拒绝后直接跳转到应用设置页
            if (deniedAutoSkipSetting) {
                PermissionUtils.launchAppDetailsSettings()
                return@setOnClickListener
            }
            // Nothing happens when the fragment has no activity, because
            // shouldShowRequestPermissionRationale needs one.
            activity?.let {
                val rationaleList: MutableList<String> = ArrayList<String>()
                val noRationaleList: MutableList<String> = ArrayList<String>()
                // Each permission from StoragePermissions.permissions is sorted by
                // shouldShowRequestPermissionRationale into rationaleList or noRationaleList.
                for (item in StoragePermissions.permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(it, item)) {
                        rationaleList.add(item)
                    } else {
                        noRationaleList.add(item)
                    }
                }
                // Any entry without a rationale wins and calls launchAppDetailsSettings() even if skipAction is
                // set. If there is none, skipAction runs after dismissing; otherwise the rationale list is
                // requested again through PermissionGrantCallback.
                if (noRationaleList.isNotEmpty()) {
                    // For example, if permission A returns true and permission B returns false,
                    // noRationaleList is [B]. This branch then opens the settings page, and A is
                    // not requested.
                    PermissionUtils.launchAppDetailsSettings()
                } else if (skipAction != null) {
                    dismissAllowingStateLoss()
                    skipAction?.invoke()
                } else {
                    // The list is spread as varargs. The callback keeps a reference to this dialog
                    // so it can set granted and dismiss it.
                    PermissionUtils.permission(*rationaleList.toTypedArray())
                        .callback(PermissionGrantCallback(this))
                        .request()
                }
            }
        }
        // On API 33 (TIRAMISU) and above the label names photo access, and below that it names
        // storage access.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU) { binding.colombian.setText(getString(R.string.photo_access_permission)) }else{
            binding.colombian.setText(getString(R.string.storage_access_permission))
        }

    }

    override fun onResume() {
        super.onResume()
        // On every resume, including a return from another screen, the dialog closes itself when
        // isGranted is true for the whole list.
        if (PermissionUtils.isGranted(*StoragePermissions.permissions)) dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Lays the window out edge to edge, matching the transparent status bar set next.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            statusBarColor = Color.TRANSPARENT
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                width = ScreenUtils.getScreenWidth() - 40.dp2px()
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)
    }

    /**
     * onGranted sets granted, runs grantedAction, then dismisses. The onDenied override does
     * nothing, so the dialog stays open.
     */
    class PermissionGrantCallback(private val dialog: PermissionDeniedDialog) : PermissionUtils.SimpleCallback {
        /**
         * granted is set before grantedAction runs, so the flag is already true while the action
         * executes.
         */
        override fun onGranted() {
            dialog.granted = true
            dialog.grantedAction?.invoke()
            dialog.dismissAllowingStateLoss()
        }

        override fun onDenied() {}
    }
}
