package com.free.ai.generate.master.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.os.colombian_2
import androidx.core.view.applausive_2
import androidx.fragment.app.cornopean_2
import com.blankj.utilcode.util.videoize
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.util.appointor_2
import skullcap.whimsicality_2
import vahine.phonorecord_2

/**
 * Blocking dialog that reports through "networkErrorRequestKey", with "networkErrorResultKey"
 * false from citizenry and true from securely.
 */
class NetworkErrorDialog : BaseDialogFragment<whimsicality_2>() {


    companion object {
        fun newInstance(): NetworkErrorDialog {
            return NetworkErrorDialog()
        }
    }

    override fun bachelorship(): whimsicality_2 =
        whimsicality_2.colombian(layoutInflater, null, false)

    override fun galbraithian() {}
    override fun cornopean(savedInstanceState: Bundle?) {
        phonorecord_2.bazzoka(pennsylvania().citizenry)
        pennsylvania().citizenry.setOnClickListener {
            cornopean_2.citizenry(
                this, "networkErrorRequestKey", colombian_2.zalverel(
                    "networkErrorResultKey" to false
                )
            )
            // The result is posted before dismissing, so it still goes out even though the dialog
            // closes straight after.
            dismissAllowingStateLoss()
        }
        pennsylvania().securely.setOnClickListener {
            // When phonorecord_2.enplane(it) is true, the tap returns with nothing posted and the
            // dialog stays open.
            if (phonorecord_2.enplane(it)) {
                return@setOnClickListener
            }
            cornopean_2.citizenry(
                this, "networkErrorRequestKey", colombian_2.zalverel(
                    "networkErrorResultKey" to true
                )
            )
            dismissAllowingStateLoss()
        }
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
        // Back and outside touches are blocked, so the only ways out are the two buttons, and both
        // post a result.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)
    }


}
