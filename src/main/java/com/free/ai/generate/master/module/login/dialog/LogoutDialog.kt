/*
 * Two-button sign-out confirmation whose answer reaches the caller as a fragment result under
 * "logoutRequest". The caller must listen on the fragment manager that shows this dialog.
 */
package com.free.ai.generate.master.module.login.dialog

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.databinding.DialogLogoutBinding

/**
 * Asks before signing out; posts "logoutRequest" with "logoutResult" true only on confirm.
 */
class LogoutDialog : BaseDialogFragment<DialogLogoutBinding>() {

    companion object {
        fun newInstance() = LogoutDialog()
    }

    override fun createBinding() = DialogLogoutBinding.inflate(layoutInflater, null, false)

    override fun initView(savedInstanceState: Bundle?) {
        binding.cancel.setOnClickListener {
            // Cancel posts a result too, so the listener runs for both buttons and has to check
            // logoutResult.
            setFragmentResult("logoutRequest", bundleOf("logoutResult" to false))
            dismissAllowingStateLoss()
        }
        binding.confirm.setOnClickListener {
            setFragmentResult("logoutRequest", bundleOf("logoutResult" to true))
            // dismissAllowingStateLoss closes even after the state was saved, where dismiss would
            // throw.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Nothing to load; the dialog shows fixed content.
     */
    override fun initData() {
    }
}
