/*
 * A dialog that asks for the storage or photo permissions in StoragePermissions.permissions. When
 * the user taps allow, it either opens the app's settings page or sends a runtime request. When
 * every permission is granted, it posts a fragment result under KEY_STORAGE_PERMISSION with
 * KEY_NEED_SAVE set to true and then closes, so the caller has to listen for that key. A denial
 * leaves the dialog open and posts no result.
 */
package com.free.ai.generate.master.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.fragment.app.setFragmentResult
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.util.dp2px
import com.free.ai.generate.master.util.StoragePermissions
import skullcap.StorageAccessBinding
import vahine.addPressEffect
import vahine.isFastClick

class StorageAccessPermissionDialog : BaseDialogFragment<StorageAccessBinding>() {

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.close.addPressEffect()
        binding.close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.allowButton.setOnClickListener { view ->
            // Ignore repeated taps
            if (view.isFastClick()) return@setOnClickListener
            activity?.let { activity ->
                val noRationaleList = ArrayList<String>()
                val requestList = ArrayList<String>()
                // If any permission that is not granted reports no rationale after it was asked for
                // once, it was denied for good, and the app settings page opens instead of a request.
                StoragePermissions.permissions.forEach { permission ->
                    if (PermissionUtils.isGranted(permission) || !AppCache.isStoragePermissionRequested() ||
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        requestList.add(permission)
                    } else {
                        noRationaleList.add(permission)
                    }
                }

                // Example with two permissions: on the first tap the requested flag is false, so
                // both go to requestList. Later, if one is still denied and shows no rationale, it
                // goes to noRationaleList and the settings page opens instead.
                if (noRationaleList.isNotEmpty()) {
                    PermissionUtils.launchAppDetailsSettings()
                } else {
                    // Granted permissions are reported granted at once; onGranted fires only when
                    // all of them are granted.
                    AppCache.setStoragePermissionRequested()
                    // The requested flag is stored just before this request, so on a later tap a
                    // missing rationale is read as a permanent denial rather than a first ask.
                    PermissionUtils.permission(*requestList.toTypedArray()).callback(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            setFragmentResult(KEY_STORAGE_PERMISSION, bundleOf(KEY_NEED_SAVE to true))
                            dismissAllowingStateLoss()
                        }

                        // A denial does nothing, so the user can tap allow again, and that tap may
                        // now lead to the settings page.
                        override fun onDenied() {
                        }
                    }).request()
                }
            }
        }

        // On Android 13 and later the title speaks of photo access; on older versions it speaks of
        // storage access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            binding.title.text = getString(R.string.photo_access_permission)
        } else {
            binding.title.text = getString(R.string.storage_access_permission)
        }
    }

    override fun createBinding(): StorageAccessBinding {
        return StorageAccessBinding.inflate(layoutInflater, null, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            WindowCompat.setDecorFitsSystemWindows(this, false)
            //统一设置样式
            statusBarColor = Color.TRANSPARENT
            val params = attributes
            params.gravity = Gravity.BOTTOM
            // The window is 40dp narrower than the screen. For example, a 1080px-wide screen at
            // density 3 gives 1080 - 120 = 960px.
            params.width = ScreenUtils.getScreenWidth() - 40.dp2px()
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = params
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)
    }

    companion object {
        /**
         * Callers pass this key to the fragment result listener and read the KEY_NEED_SAVE boolean
         * from the bundle it delivers.
         */
        const val KEY_STORAGE_PERMISSION = "storageAccessPermission"
        const val KEY_NEED_SAVE = "needSave"

        fun newInstance(): StorageAccessPermissionDialog {
            return StorageAccessPermissionDialog()
        }
    }
}
