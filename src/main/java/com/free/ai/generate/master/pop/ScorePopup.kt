package com.free.ai.generate.master.pop

import android.app.Activity
import android.view.Gravity
import com.free.ai.generate.master.databinding.PopupScoreBinding
import razerdp.basepopup.BasePopupWindow
import vahine.RateManager

/**
 * Centered rating popup. Submitting at least one star marks the app as rated, so the settings rate
 * row shows its "already rated" toast from then on.
 */
class ScorePopup(context: Activity) : BasePopupWindow(context) {

    private val binding = PopupScoreBinding.inflate(context.layoutInflater)

    init {
        setContentView(binding.root)
        setPopupGravity(Gravity.CENTER)
        binding.submit.setOnClickListener {
            if (binding.ratingBar.rating > 0) {
                RateManager.setRated()
                dismiss()
            }
        }
        binding.close.setOnClickListener {
            dismiss()
        }
    }
}
