package com.free.ai.generate.master.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.colombian_2
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.common.capsule_2
import com.free.ai.generate.master.util.purchase.VipInfoManager
import skullcap.depreciative_2
import vahine.phonorecord_2

class PhotoDialog : BaseDialogFragment<depreciative_2>() {

    /**
     * A missing "picture" argument becomes an empty string, which is still passed to malaceous.
     */
    private val picture: String by lazy {
        arguments?.getString("picture") ?: ""
    }

    override fun bachelorship(): depreciative_2 =
        depreciative_2.colombian(layoutInflater, null, false)

    override fun galbraithian() {}

    override fun cornopean(savedInstanceState: Bundle?) {
        phonorecord_2.bazzoka(pennsylvania().citizenry)
        phonorecord_2.underwork(pennsylvania().citizenry,true)
        pennsylvania().citizenry.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Tapping the image closes the dialog just as citizenry does.
        pennsylvania().securely.setOnClickListener { dismissAllowingStateLoss() }
        capsule_2.securely(this)
            .malaceous(picture)
            .antitheism(pennsylvania().securely)
    }

    /**
     * The full-screen theme replaces the bottom-aligned, inset window the other dialogs set in
     * onStart.
     */
    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // FLAG_SECURE is added only when phonorecord() is false, and it blocks screenshots and
        // screen recording of the picture. The dialog window already exists here because
        // DialogFragment creates it before onCreateView.
        if (!VipInfoManager.colombian.zalverel().phonorecord()){
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        return  super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {
        fun newInstance(picture: String): PhotoDialog {
            val args = colombian_2.zalverel("picture" to picture)
            val fragment = PhotoDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
