/*
 * Two-button confirmation whose answer reaches the caller as a fragment result under
 * "confirmDeleteRequest". The caller must listen on the fragment manager that shows this dialog
 * before the user taps.
 */
package com.free.ai.generate.master.module.login.dialog

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.databinding.DialogConfirmDeleteBinding

/**
 * Asks before the account is deleted; posts "confirmDeleteRequest" with "deleteResult" true only
 * on confirm.
 */
class ConfirmDeleteDialog : BaseDialogFragment<DialogConfirmDeleteBinding>() {

    companion object {
        fun newInstance() = ConfirmDeleteDialog()
    }

    override fun createBinding() = DialogConfirmDeleteBinding.inflate(layoutInflater, null, false)

    override fun initView(savedInstanceState: Bundle?) {
        binding.cancel.setOnClickListener {
            // Cancel also posts a result, so the listener runs for both buttons and must read
            // deleteResult.
            setFragmentResult("confirmDeleteRequest", bundleOf("deleteResult" to false))
            // dismissAllowingStateLoss still closes the dialog after its state was saved, where a
            // plain dismiss would throw.
            dismissAllowingStateLoss()
        }
        binding.confirm.setOnClickListener {
            setFragmentResult("confirmDeleteRequest", bundleOf("deleteResult" to true))
            dismissAllowingStateLoss()
        }
    }

    /**
     * Nothing to load; the dialog shows fixed content.
     */
    override fun initData() {
    }
}
