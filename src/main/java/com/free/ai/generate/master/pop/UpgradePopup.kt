package com.free.ai.generate.master.pop

import android.app.Activity
import android.view.Gravity
import com.free.ai.generate.master.databinding.PopupUpgradeBinding
import razerdp.basepopup.BasePopupWindow

/**
 * Centered popup that offers a newer app version.
 */
class UpgradePopup(activity: Activity) : BasePopupWindow(activity) {

    private val binding = PopupUpgradeBinding.inflate(activity.layoutInflater)

    init {
        setContentView(binding.root)
        setPopupGravity(Gravity.CENTER)
    }

    /**
     * A popup that is not dismissible ignores outside taps and Back, and stays after its button is
     * tapped.
     */
    fun showWithText(
        title: String,
        desc: String,
        button: String,
        dismissible: Boolean,
        onClick: () -> Unit
    ) {
        binding.title.text = title
        binding.desc.text = desc
        binding.button.text = button
        binding.button.setOnClickListener {
            onClick()
            if (dismissible) dismiss()
        }
        setOutSideDismiss(dismissible)
        setBackPressEnable(dismissible)
        showPopupWindow()
    }
}
