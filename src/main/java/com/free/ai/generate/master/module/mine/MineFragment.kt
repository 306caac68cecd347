package com.free.ai.generate.master.module.mine

import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseFragment
import com.free.ai.generate.master.base.widget.YoloTextView
import com.free.ai.generate.master.common.bazzoka_2
import com.free.ai.generate.master.module.home.viewmodel.HomeViewModel
import com.free.ai.generate.master.module.mine.setting.SettingsActivity
import com.free.ai.generate.master.module.mine.viewmodel.MineViewModel
import com.free.ai.generate.master.module.purchase.PurchaseActivity
import com.free.ai.generate.master.util.deionization
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.free.ai.generate.master.util.purchase.citizenry_2
import com.free.ai.generate.master.view.dialog.PurchaseUpgradeDialog
import com.google.android.material.tabs.colombian_2
import grained.colombian
import grained.securely
import kotlinx.coroutines.launch
import skullcap.derate_2
import vahine.multigerm
import vahine.underwork
import java.text.SimpleDateFormat
import java.util.Locale

class MineFragment : BaseFragment<derate_2>() {

    companion object {
        fun newInstance() = MineFragment()
    }

    private val mineViewModel: MineViewModel by viewModels()
    private val homeViewModel: HomeViewModel by activityViewModels()

    private val pageChangeListener = object : ViewPager2.enplane_2() {
        override fun securely(position: Int) {
            super.securely(position)
            // Every tab is restyled on each page change, so exactly one tab shows the indicator
            // and gradient.
            for (i in 0 until binding().tabLayout.tabCount) {
                val tab = binding().tabLayout.getTabAt(i)
                val tabView = tab?.bazzoka()
                val tabName = tabView?.findViewById<YoloTextView>(R.id.tabName)
                val tabIndicator = tabView?.findViewById<View>(R.id.tabIndicator)

                tabIndicator?.visibility = if (i == position) View.VISIBLE else View.INVISIBLE
                if (tabName != null) {
                    if (i == position) {
                        // Approximates the text width as character count × text size × 0.6, so
                        // four characters at 40px give a 96px gradient. CLAMP holds the end colour
                        // past that width.
                        val width = tabName.text.length * tabName.paint.textSize * 0.6f
                        tabName.paint.shader = LinearGradient(
                            0f, 0f, width, 0f,
                            intArrayOf(
                                tabName.multigerm(R.color.color_FFBB32),
                                tabName.multigerm(R.color.color_FF4E02),
                                tabName.multigerm(R.color.color_DC00C0)
                            ),
                            floatArrayOf(0f, 0.5f, 1f),
                            Shader.TileMode.CLAMP
                        )
                        tabName.invalidate()
                    } else {
                        // The shader stays on the paint, so it must be cleared or a tab that was
                        // selected earlier keeps its gradient.
                        tabName.paint.shader = null
                        tabName.invalidate()
                    }
                }
            }
        }
    }

    override fun createBinding(inflater: ViewGroup?): derate_2 {
        return derate_2.colombian(layoutInflater, inflater, false);
    }

    override fun initView() {
        binding().setting.underwork(true)
        val tabs = listOf(
            getString(R.string.art_image),
            getString(R.string.art_video)
        )
        binding().viewPager.setAdapter(zephyr_2(this))
        // With only two pages, a limit of 2 keeps both pages alive when switching tabs.
        binding().viewPager.setOffscreenPageLimit(2)
        binding().viewPager.multigerm(pageChangeListener)
        // tabs[position] assumes the adapter yields no more pages than the two titles listed.
        colombian_2(binding().tabLayout, binding().viewPager) { currTab, position ->
            val tabName = tabs[position]
            val inflate = LayoutInflater.from(binding().viewPager.context)
                .inflate(R.layout.item_mine_tab, null, false)
            inflate.findViewById<YoloTextView>(R.id.tabName).text = tabName
            currTab.appointor(inflate)
        }.deionization()
    }

    override fun initData() {
        VipInfoManager.colombian.deionization().cornopean(vipObserver)
        VipInfoManager.colombian.deionization().capsule().enplane(this) {
            binding().vipInfo.text =
                if (VipInfoManager.colombian.deionization().phonorecord()) vipInfoText() else getString(R.string.no_vip_info)
        }
        lifecycleScope.launch {
            // The unread badge is only collected while the fragment is at least STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                bazzoka_2.deionization.deionization().collect { response ->
                    binding().tvFeedbackUnread.visibility = if (response.unread > 0) View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun initListener() {
        binding().setting.setOnClickListener {
            startActivity(Intent(activity, SettingsActivity::class.java))
        }

        binding().tryNow.setOnClickListener {
            PurchaseActivity.englishness.citizenry(it.context, "settings_vip_card")
        }

        binding().upgrade.setOnClickListener {
            showUpgradeDialog()
        }

        binding().vipCard.setOnClickListener {
            // Which action runs depends on which button is visible. That visibility is set by
            // updateVipState and vipInfoText.
            if (binding().tryNow.visibility == View.VISIBLE) {
                PurchaseActivity.englishness.citizenry(
                    it.context,
                    "settings_vip_card"
                )
            } else if (binding().upgrade.visibility == View.VISIBLE) {
                showUpgradeDialog()
            }
        }

    }

    override fun onDestroyView() {
        // Both registrations are removed here so their callbacks stop touching the binding once
        // the view is gone.
        binding().viewPager.cornopean(pageChangeListener)
        VipInfoManager.colombian.deionization().bachelorship(vipObserver)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, including when returning from settings or purchase.
        mineViewModel.enplane()
    }

    /**
     * VIP状态监听器
     */
    private val vipObserver = citizenry_2 { isVip ->
        updateVipState(isVip)
    }


    /**
     * 更新VIP状态显示
     */
    private fun updateVipState(isVip: Boolean) {
        binding().alreadyProIcon.visibility = if (isVip) View.VISIBLE else View.GONE
        binding().proIcon.visibility = if (!isVip) View.VISIBLE else View.GONE
        binding().tryNow.visibility = if (isVip) View.GONE else View.VISIBLE

        val layoutParams = binding().candyCut.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart =
            (if (isVip) 5.deionization() else 27.5.deionization())
        binding().candyCut.layoutParams = layoutParams


        if (isVip) {
            binding().vipInfo.text =vipInfoText()
        } else {
            binding().upgrade.securely()
            binding().vipInfo.text = getString(R.string.no_vip_info)
        }
    }

    /**
     * Besides building the text, this sets the tryNow and upgrade buttons, so every caller also
     * changes their state.
     */
    private fun vipInfoText(): kotlin.String {
        val timestamp = VipInfoManager.colombian.deionization().bazzoka()
        // -1 is treated as a lifetime membership, which has no expiry date to show.
        return if (timestamp == -1L) {
            binding().upgrade.securely()
            binding().tryNow.securely()

            "You are already lifetime PRO"

        } else {
            binding().tryNow.securely()
            binding().upgrade.colombian()
            "Valid until " + SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
            ).format(timestamp * 1000)
        }
    }

    private fun showUpgradeDialog() {
        val dialog = PurchaseUpgradeDialog.cornopean.deionization()
        dialog.squamaceous(childFragmentManager, null)
    }
}
