/*
 * Shows a centred loading animation that outside taps can't dismiss. Each show sets whether back
 * may dismiss it, starts the image's frame animation and then displays the popup. Dismiss stops
 * the animation before closing.
 */
package com.free.ai.generate.master.base.base

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity

import electronarcosis.LoadingBinding

import razerdp.basepopup.BasePopupWindow

class LoadingPopup(context: Activity) :
    BasePopupWindow(context) {

    val activity: Activity = context
    private var binding: LoadingBinding = LoadingBinding.inflate(activity.layoutInflater)

    init {
        setContentView(binding.root)
        setPopupGravity(Gravity.CENTER)
        setOutSideDismiss(false)
        setKeyboardAdaptive(false)
    }

    private fun startLoading() {
        (binding.loadingImage.drawable as AnimationDrawable).start()
    }

    private fun stopLoading() {
        (binding.loadingImage.drawable as AnimationDrawable).stop()
    }

    override fun dismiss() {
        stopLoading()
        super.dismiss()
    }

    fun show(backPressEnable: Boolean) {
        // Set on every call, so each show decides whether back closes it.
        setBackPressEnable(backPressEnable)
        startLoading()
        super.showPopupWindow()
    }

}
