/*
 * Shows a bottom-anchored dialog where the user picks one gender option and one skin option, then
 * returns both choices to the caller through the fragment result API. newInstance packs the
 * starting gender, skin and reedit flag into arguments. initView wires the option listeners, then
 * replays the starting choice with performClick so the highlight and the stored fields agree.
 * Confirming posts both values under "genderRequest" and dismisses; onViewCreated sets the window
 * animation and onStart sizes the window.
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
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.util.dp2px
import skullcap.DialogGenderSelectorBinding
import vahine.addPressEffect

// 性别选择Dialog（对话框）
class GenderSelectorDialog : BaseDialogFragment<DialogGenderSelectorBinding>() {

    // 性别参数
    private val genderArg by lazy { arguments?.getString(GENDER_KEY) }
    // 肤色参数
    private val skinArg by lazy { arguments?.getString(SKIN_KEY) }
    // 重建标识
    private val isReeditArg by lazy { arguments?.getBoolean(IS_REEDIT_KEY, false) ?: false }

    // 选中的性别
    private var selectedGender: String? = null

    // 选中的肤色
    private var selectedSkin: String? = null

    /**
     * Argument and result keys are shared: the result bundle reuses GENDER_KEY and SKIN_KEY, so a
     * listener for "genderRequest" reads "genderKey" and "skinKey".
     */
    companion object {
        // 结果请求标识
        private const val RESULT_KEY = "genderRequest"

        // 性别
        private const val GENDER_KEY = "genderKey"

        // 肤色
        private const val SKIN_KEY = "skinKey"

        // 重建标识
        private const val IS_REEDIT_KEY = "isReeditKey"

        // 创建实例
        fun newInstance(gender: String?, skin: String?, isReedit: Boolean = false): GenderSelectorDialog {
            val fragment = GenderSelectorDialog()
            fragment.arguments = bundleOf(
                GENDER_KEY to gender, SKIN_KEY to skin, IS_REEDIT_KEY to isReedit
            )
            return fragment
        }
    }

    override fun createBinding(): DialogGenderSelectorBinding {
        return DialogGenderSelectorBinding.inflate(layoutInflater, null, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 添加关闭按钮点击动画
        binding.citizenry.addPressEffect()

        // 关闭按钮点击事件
        binding.citizenry.setOnClickListener {
            // dismissAllowingStateLoss closes even after the host state is saved, where plain
            // dismiss would throw; no result is posted here, so the caller receives no choice.
            dismissAllowingStateLoss()
        }

        binding.securely.setOnClickListener {
            setFragmentResult(
                RESULT_KEY, bundleOf(
                    GENDER_KEY to selectedGender, SKIN_KEY to selectedSkin
                )
            )
            dismissAllowingStateLoss()
        }

        // isReeditArg falls back to false when arguments are missing, so the button then shows the
        // confirm label.
        binding.securely.text = if (isReeditArg) {
            getString(R.string.create_again)
        } else {
            getString(R.string.confirm)
        }

        // tag标记性别, 后续onClick能通过v.tag获取
        binding.bazzoka.tag = "female"
        // multigerm gets no tag, so clicking it stores null through the safe cast; a null gender
        // therefore means the default option.
        binding.capsule.tag = "male"

        // 性别点击事件处理
        val genderClickListener: (View) -> Unit = { v ->
            // 取消所有性别背景选中状态
            binding.multigerm.setBackgroundResource(0)
            binding.bazzoka.setBackgroundResource(0)
            binding.capsule.setBackgroundResource(0)

            // 设置当前点击项为选中状态
            v.setBackgroundResource(R.drawable.bg_gender)

            // 保存当前选中的性别值
            selectedGender = v.tag as? String
        }

        // 为所有性别选项添加点击监听器
        binding.multigerm.setOnClickListener(genderClickListener)
        binding.bazzoka.setOnClickListener(genderClickListener)
        binding.capsule.setOnClickListener(genderClickListener)

        // 肤色点击事件处理
        val skinClickListener: (View) -> Unit = { v ->
            // 取消所有肤色背景选中状态
            binding.videorecord.setBackgroundResource(0)
            binding.colombian.setBackgroundResource(0)
            binding.phonorecord.setBackgroundResource(0)
            binding.enplane.setBackgroundResource(0)

            // 设置当前点击项为选中状态
            v.setBackgroundResource(R.drawable.bg_gender)

            // 保存当前选中的肤色值
            selectedSkin = v.tag as? String
        }

        // 为所有肤色选项添加点击监听器
        binding.videorecord.setOnClickListener(skinClickListener)
        binding.colombian.setOnClickListener(skinClickListener)
        binding.phonorecord.setOnClickListener(skinClickListener)
        // Listeners must be attached before the performClick replays below; a null or unknown
        // genderArg replays multigerm, leaving selectedGender null.
        binding.enplane.setOnClickListener(skinClickListener)

        // 模拟点击以设置初始选中状态
        when (genderArg) {
            "female" -> binding.bazzoka.performClick()
            "male" -> binding.capsule.performClick()
            else -> binding.multigerm.performClick()
        }

        // Skin tags are set before the replay below, which must read them; moved after the when,
        // selectedSkin would stay null for every starting skin.
        binding.colombian.tag = "black_skin"
        binding.phonorecord.tag = "yellow_skin"
        binding.enplane.tag = "white_skin"

        // performClick runs skinClickListener at once, so skinArg "yellow_skin" highlights
        // phonorecord and stores "yellow_skin"; null or an unknown value picks the untagged
        // videorecord, so selectedSkin stays null.
        when (skinArg) {
            "black_skin" -> binding.colombian.performClick()
            "yellow_skin" -> binding.phonorecord.performClick()
            "white_skin" -> binding.enplane.performClick()
            else -> binding.videorecord.performClick()
        }
    }

    override fun initData() {
        // 空实现
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Applied in onStart, once the dialog window exists: content may draw behind system
            // bars, and the width is screen width minus 40.dp2px() with wrapped height.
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
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 从底部弹出动画资源
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)
    }
}
