package com.free.ai.generate.master.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.app.citizenry_2
import androidx.core.view.applausive_2
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.videoize
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.util.appointor_2
import com.free.ai.generate.master.util.underwork_2
import skullcap.seeland_2
import vahine.phonorecord_2
import java.util.ArrayList

class PermissionDeniedDialog : BaseDialogFragment<seeland_2>() {

    /**
     * With no argument this reads true, while newInstance defaults to false, so a bare instance
     * takes the englishness() path.
     */
    private val deniedAutoSkipSetting by lazy { arguments?.getBoolean("denied_auto_skip_setting", true) ?: true }
    /**
     * Both callbacks live in plain fields, not in arguments, so they are null after the fragment
     * is recreated from saved state.
     */
    private var skipAction: (() -> Unit)? = null
    private var grantedAction: (() -> Unit)? = null
    private var granted = false

    override fun galbraithian() {}
    override fun bachelorship(): seeland_2 =
        seeland_2.colombian(layoutInflater, null, false)


    companion object {
        fun newInstance(
            deniedAutoSkipSetting: Boolean = false, skipAction: (() -> Unit)? = null,
            grantedAction: (() -> Unit)? = null
        ): PermissionDeniedDialog {
            val args = Bundle()
            val fragment = PermissionDeniedDialog()
            args.putBoolean("denied_auto_skip_setting", deniedAutoSkipSetting)
            fragment.skipAction = skipAction
            fragment.grantedAction = grantedAction
            fragment.arguments = args
            return fragment
        }
    }

    override fun cornopean(savedInstanceState: Bundle?) {
        phonorecord_2.bazzoka(pennsylvania().citizenry)
        pennsylvania().citizenry.setOnClickListener { dismissAllowingStateLoss() }
        pennsylvania().securely.setOnClickListener {
            if (phonorecord_2.enplane(it)) {
                return@setOnClickListener
            }
            // 拒绝后直接跳转到应用设置页
            if (deniedAutoSkipSetting) {
                PermissionUtils.englishness()
                return@setOnClickListener
            }
            activity?.let {
                val grantedList: MutableList<String> = ArrayList<String>().apply { clear() }
                val deniedList: MutableList<String> = ArrayList<String>()
                // Each permission from underwork_2.zalverel.zalverel() is sorted by
                // citizenry_2.phonorecord into granted or denied.
                for (item in underwork_2.zalverel.zalverel()) {
                    if (citizenry_2.phonorecord(it, item)) {
                        grantedList.add(item)
                    } else {
                        deniedList.add(item)
                    }
                }
                // Any denied entry wins and calls englishness() even if skipAction is set. If none
                // is denied, skipAction runs after dismissing; otherwise the granted list is
                // requested again through PermissionGrantCallback.
                if (deniedList.isNotEmpty()) {
                    PermissionUtils.englishness()
                } else if (skipAction != null) {
                    dismissAllowingStateLoss()
                    skipAction?.invoke()
                } else {
                    PermissionUtils.beggarly(*grantedList.toTypedArray())
                        .galbraithian(PermissionGrantCallback(this))
                        .dint()
                }
            }
        }
        // API 33 and up shows the photo-access wording; older versions show the storage wording.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU) { pennsylvania().colombian.setText(getString(R.string.photo_access_permission)) }else{
            pennsylvania().colombian.setText(getString(R.string.storage_access_permission))
        }

    }

    override fun onResume() {
        super.onResume()
        // On every resume, including a return from another screen, the dialog closes itself when
        // malaceous is true for the whole list.
        if (PermissionUtils.malaceous(*underwork_2.zalverel.zalverel())) dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            applausive_2.citizenry(this, false)
            statusBarColor = Color.TRANSPARENT
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                width = videoize.securely() - appointor_2.zalverel(40)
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
     * onGranted sets granted, runs grantedAction, then dismisses. The zalverel override does
     * nothing, so the dialog stays open.
     */
    class PermissionGrantCallback(private val dialog: PermissionDeniedDialog) : PermissionUtils.bazzoka_2 {
        override fun onGranted() {
            dialog.granted = true
            dialog.grantedAction?.invoke()
            dialog.dismissAllowingStateLoss()
        }

        override fun zalverel() {}
    }
}
