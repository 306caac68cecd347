package com.free.ai.generate.master.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.common.GlideApp
import com.free.ai.generate.master.util.purchase.VipInfoManager
import skullcap.DialogPhotoBinding
import vahine.addPressEffect
import vahine.autoMirror

class PhotoDialog : BaseDialogFragment<DialogPhotoBinding>() {

    /**
     * A missing "picture" argument becomes an empty string, which is still passed to load.
     */
    private val picture: String by lazy {
        arguments?.getString("picture") ?: ""
    }

    override fun createBinding(): DialogPhotoBinding =
        DialogPhotoBinding.inflate(layoutInflater, null, false)

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        binding.citizenry.addPressEffect()
        binding.citizenry.autoMirror(true)
        binding.citizenry.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Tapping the image closes the dialog just as citizenry does.
        binding.securely.setOnClickListener { dismissAllowingStateLoss() }
        GlideApp.with(this)
            .load(picture)
            .into(binding.securely)
    }

    /**
     * The full-screen theme replaces the bottom-aligned, inset window the other dialogs set in
     * onStart.
     */
    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // FLAG_SECURE is added only when isVip is false, and it blocks screenshots and
        // screen recording of the picture. The dialog window already exists here because
        // DialogFragment creates it before onCreateView.
        if (!VipInfoManager.getInstance().isVip){
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        return  super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {
        fun newInstance(picture: String): PhotoDialog {
            val args = bundleOf("picture" to picture)
            val fragment = PhotoDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
