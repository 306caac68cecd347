/*
 * Dialog fragment with retry and cancel buttons on a binding from createBinding; both buttons
 * close it, and retry also calls the stored callback.
 */
package com.free.ai.generate.master.view.dialog

import android.os.Bundle
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.databinding.DialogPurchaseBinding

/**
 * Shown when the server could not verify a purchase; retry runs the listener the caller set last.
 */
class PurchaseDialog : BaseDialogFragment<DialogPurchaseBinding>() {

    companion object {
        fun newInstance() = PurchaseDialog()
    }

    private var retryListener: (() -> Unit)? = null

    fun setRetryListener(listener: () -> Unit) {
        retryListener = listener
    }

    override fun createBinding() = DialogPurchaseBinding.inflate(layoutInflater, null, false)

    override fun initView(savedInstanceState: Bundle?) {
        binding.retry.setOnClickListener {
            // Dismisses before calling the listener. Allowing state loss means a click after the
            // host saved its state does not throw. With no listener set, retry only closes.
            dismissAllowingStateLoss()
            retryListener?.invoke()
        }
        binding.cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
    }
}
