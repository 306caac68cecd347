/*
 * Shows a dialog anchored to the bottom of the screen with a preview of a picture with rounded
 * corners, a tips line and close, cancel and regenerate buttons. Its only inputs are the picture
 * string and the template flag, which newInstance puts into the arguments bundle and the lazy
 * fields read back on first use. Regenerate posts a fragment result under "regenerateRequest" and
 * then dismisses, while close and cancel dismiss without posting anything. The window is sized and
 * made transparent in onStart, and its animation style is set in onViewCreated.
 */
package com.free.ai.generate.master.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.fragment.app.setFragmentResult
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.common.GlideApp
import com.free.ai.generate.master.util.dp2px
import skullcap.RegenerateDialogBinding
import vahine.addPressEffect
import vahine.isFastClick

class RegenerateDialog : BaseDialogFragment<RegenerateDialogBinding>() {

    /**
     * Null when there are no arguments or no "picture" key.
     */
    private val picture by lazy {
        arguments?.getString("picture")
    }

    /**
     * Falls back to false both when arguments are missing and when the key is absent.
     */
    private val isTemplate by lazy {
        arguments?.getBoolean("isTemplate", false) ?: false
    }

    companion object {
        fun newInstance(
            picture: String,
            isTemplate: Boolean,
        ) =
            RegenerateDialog().apply {
                // These keys must match the ones read by the picture and isTemplate fields.
                arguments = bundleOf("isTemplate" to isTemplate, "picture" to picture)
            }
    }


    override fun initView(savedInstanceState: Bundle?) {
        // The corner radius is 10 dp, converted to pixels by dp2px.
        GlideApp.with(this).load(picture)
            .transform(RoundedCorners(10.dp2px()))
            .into(binding.pictureView)

        // The template flag picks which of the two tip strings is shown.
        binding.tips.setText(getString(if (isTemplate) R.string.template_regenerate_tips else R.string.ai_art_regenerate_tips))

        binding.close.addPressEffect()

        binding.close.setOnClickListener {
            dismissDialog(it)
        }

        binding.cancel.setOnClickListener {
            dismissIfNotFast(it)
        }

        binding.regenerate.setOnClickListener {
            regenerate(it)
        }
    }

    override fun initData() {

    }

    private fun dismissIfNotFast(view: View) {
        // Returns without dismissing when isFastClick() reports true for this view.
        if (view.isFastClick()) {
            return
        }
        dismissAllowingStateLoss()
    }

    private fun dismissDialog(view: View) {
        dismissAllowingStateLoss()
    }

    private fun regenerate(view: View) {
        // Neither posts a result nor dismisses when isFastClick() reports true.
        if (view.isFastClick()) {
            return
        }

        // Tell the caller that a regeneration was requested
        setFragmentResult("regenerateRequest", bundleOf("regenerateResult" to 1))
        // Dismissing with state loss allowed does not throw if the host has already saved its
        // state.
        dismissAllowingStateLoss()
    }

    override fun createBinding(): RegenerateDialogBinding {
        // Inflated with no parent, so the dialog window decides the final size.
        return RegenerateDialogBinding.inflate(layoutInflater, null, false)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // With no dialog window, none of the styling below is applied.
        if (window != null) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            val attr = window.attributes
            attr.gravity = Gravity.BOTTOM
            // For example, a 1080 px wide screen at 3x density loses 120 px and gives a 960 px
            // wide dialog.
            attr.width = ScreenUtils.getScreenWidth() - 40.dp2px()
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT
            // The changed attributes are assigned back so that the window applies them.
            window.attributes = attr
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the view exists and the dialog window is available.
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)

    }
}
