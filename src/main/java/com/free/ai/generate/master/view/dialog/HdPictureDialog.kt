/*
 * Shows a bottom dialog that previews a picture beside an upscale factor label, and reports back
 * only when the user accepts. newInstance stores the factor and picture source as arguments, which
 * are read lazily. initData calls RewardedAdManager.load for the hd scene, loads the preview with
 * rounded corners and wires the buttons. Accepting posts true under "hdRequest"; the other two
 * buttons close without a result. onStart turns off back-press and outside-tap cancelling.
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
import com.yolo.base.app.BaseApplication
import gene.RewardedAdManager
import skullcap.DialogHdPictureBinding
import vahine.addPressEffect
import vahine.isFastClick

/**
 * 高清化图片Dialog （对话框）
 */
class HdPictureDialog : BaseDialogFragment<DialogHdPictureBinding>() {

    companion object {
        private const val RESULT_KEY = "hdRequest"
        private const val HD_PICTURE_KEY = "hdResult"
        private const val HD_MULTIPLE_KEY = "hdMultiple"
        private const val PICTURE_KEY = "picture"

        // 创建实例
        fun newInstance(
            hdMultiple: Int, picture: String
        ): HdPictureDialog {
            val fragment = HdPictureDialog()
            val bundle = bundleOf(
                HD_MULTIPLE_KEY to hdMultiple, PICTURE_KEY to picture
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createBinding(): DialogHdPictureBinding {
        return DialogHdPictureBinding.inflate(layoutInflater, null, false)
    }

    /**
     * Missing arguments give -1, so the label then reads "-1x"; a factor of 2 reads "2x".
     */
    private val hdMultiple by lazy { arguments?.getInt(HD_MULTIPLE_KEY, -1) ?: -1 }
    private val picture by lazy { arguments?.getString(PICTURE_KEY) ?: "" }

    /**
     * View setup for this dialog lives in initData instead.
     */
    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {

        // Called on every initData with the application instance rather than the fragment, and
        // this scene string, before the user has chosen anything.
        RewardedAdManager.load(
            BaseApplication.instance, "ad_scenes_generate_hd_image"
        )

        GlideApp.with(this).load(picture)
            .transform(RoundedCorners(10.dp2px()))
            .into(binding.bazzoka)

        binding.capsule.text = "${hdMultiple}x"

        // 添加关闭按钮点击动画
        binding.securely.addPressEffect()

        // securely and citizenry both close without posting a result, so the caller cannot tell
        // these two exits apart.
        binding.securely.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.citizenry.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.colombian.setOnClickListener {
            // When it.isFastClick() returns true the click is dropped and no result is
            // sent.
            if (it.isFastClick()) {
                return@setOnClickListener
            }
            // Only the boolean is sent; neither the factor nor the picture goes back, so the
            // caller must keep its own copies.
            setFragmentResult(
                RESULT_KEY, Bundle().apply {
                    putBoolean(HD_PICTURE_KEY, true) // 传递高清放大结果
                }
            )
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            WindowCompat.setDecorFitsSystemWindows(this, false)
            // 状态栏颜色设为透明
            setStatusBarColor(Color.TRANSPARENT)

            val params = attributes
            params.gravity = Gravity.BOTTOM
            params.width = ScreenUtils.getScreenWidth() - 40.dp2px()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Back presses and outside taps no longer close the dialog, so it ends only through its
        // buttons or a programmatic dismiss.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 从底部弹出动画资源
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)
    }
}
