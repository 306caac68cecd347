/*
 * Confirmation dialog whose single OK button posts a fragment result that the parent can listen
 * for under the dialog's key, then closes it.
 */
package com.free.ai.generate.master.view.dialog

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.databinding.DialogPurchaseSuccessfulBinding

/**
 * Tells the user the purchase went through; OK posts "PurchaseSuccessfulDialog" with
 * "purchaseSuccessResult" true.
 */
class PurchaseSuccessfulDialog : BaseDialogFragment<DialogPurchaseSuccessfulBinding>() {

    companion object {
        fun newInstance() = PurchaseSuccessfulDialog()
    }

    override fun createBinding() = DialogPurchaseSuccessfulBinding.inflate(layoutInflater, null, false)

    override fun initView(savedInstanceState: Bundle?) {
        // Back and outside touches cannot close it, so OK is the user's way out and the result
        // gets posted.
        isCancelable = false
        binding.ok.setOnClickListener {
            // The result is set before the dismiss, so the parent receives it while the dialog is
            // still attached.
            setFragmentResult("PurchaseSuccessfulDialog", bundleOf("purchaseSuccessResult" to true))
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
    }
}
