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
import com.free.ai.generate.master.common.FeedbackUnreadState
import com.free.ai.generate.master.module.home.viewmodel.HomeViewModel
import com.free.ai.generate.master.module.mine.setting.SettingsActivity
import com.free.ai.generate.master.module.mine.viewmodel.MineViewModel
import com.free.ai.generate.master.module.purchase.PurchaseActivity
import com.free.ai.generate.master.util.dp2px
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.free.ai.generate.master.util.purchase.VipStatusListener
import com.free.ai.generate.master.view.dialog.PurchaseUpgradeDialog
import com.google.android.material.tabs.TabLayoutMediator
import grained.gone
import grained.visible
import kotlinx.coroutines.launch
import skullcap.FragmentMineBinding
import vahine.getColor
import vahine.autoMirror
import java.text.SimpleDateFormat
import java.util.Locale

class MineFragment : BaseFragment<FragmentMineBinding>() {

    companion object {
        fun newInstance() = MineFragment()
    }

    private val mineViewModel: MineViewModel by viewModels()
    private val homeViewModel: HomeViewModel by activityViewModels()

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Every tab is restyled on each page change, so exactly one tab shows the indicator
            // and gradient.
            for (i in 0 until binding.tabLayout.tabCount) {
                val tab = binding.tabLayout.getTabAt(i)
                val tabView = tab?.customView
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
                                tabName.getColor(R.color.color_FFBB32),
                                tabName.getColor(R.color.color_FF4E02),
                                tabName.getColor(R.color.color_DC00C0)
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

    override fun createBinding(container: ViewGroup?): FragmentMineBinding {
        return FragmentMineBinding.inflate(layoutInflater, container, false);
    }

    override fun initView() {
        binding.setting.autoMirror(true)
        val tabs = listOf(
            getString(R.string.art_image),
            getString(R.string.art_video)
        )
        binding.viewPager.setAdapter(MineWorksPagerAdapter(this))
        // With only two pages, a limit of 2 keeps both pages alive when switching tabs.
        binding.viewPager.setOffscreenPageLimit(2)
        binding.viewPager.registerOnPageChangeCallback(pageChangeListener)
        // tabs[position] assumes the adapter yields no more pages than the two titles listed.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { currTab, position ->
            val tabName = tabs[position]
            val tabView = LayoutInflater.from(binding.viewPager.context)
                .inflate(R.layout.item_mine_tab, null, false)
            tabView.findViewById<YoloTextView>(R.id.tabName).text = tabName
            currTab.customView = tabView
        }.attach()
    }

    override fun initData() {
        VipInfoManager.getInstance().addListener(vipObserver)
        VipInfoManager.getInstance().liveData().observe(this) {
            binding.vipInfo.text =
                if (VipInfoManager.getInstance().isVip) vipInfoText() else getString(R.string.no_vip_info)
        }
        lifecycleScope.launch {
            // The unread badge is only collected while the fragment is at least STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                FeedbackUnreadState.unread.collect { response ->
                    binding.tvFeedbackUnread.visibility = if (response.unread > 0) View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun initListener() {
        binding.setting.setOnClickListener {
            startActivity(Intent(activity, SettingsActivity::class.java))
        }

        binding.tryNow.setOnClickListener {
            PurchaseActivity.start(it.context, "settings_vip_card")
        }

        binding.upgrade.setOnClickListener {
            showUpgradeDialog()
        }

        binding.vipCard.setOnClickListener {
            // Which action runs depends on which button is visible. That visibility is set by
            // updateVipState and vipInfoText.
            if (binding.tryNow.visibility == View.VISIBLE) {
                PurchaseActivity.start(
                    it.context,
                    "settings_vip_card"
                )
            } else if (binding.upgrade.visibility == View.VISIBLE) {
                showUpgradeDialog()
            }
        }

    }

    override fun onDestroyView() {
        // Both registrations are removed here so their callbacks stop touching the binding once
        // the view is gone.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        VipInfoManager.getInstance().removeListener(vipObserver)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, including when returning from settings or purchase.
        mineViewModel.refresh()
    }

    /**
     * VIP状态监听器
     */
    private val vipObserver = VipStatusListener { isVip ->
        updateVipState(isVip)
    }


    /**
     * 更新VIP状态显示
     */
    private fun updateVipState(isVip: Boolean) {
        binding.alreadyProIcon.visibility = if (isVip) View.VISIBLE else View.GONE
        binding.proIcon.visibility = if (!isVip) View.VISIBLE else View.GONE
        binding.tryNow.visibility = if (isVip) View.GONE else View.VISIBLE

        val layoutParams = binding.candyCut.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart =
            (if (isVip) 5.dp2px() else 27.5.dp2px())
        binding.candyCut.layoutParams = layoutParams


        if (isVip) {
            binding.vipInfo.text =vipInfoText()
        } else {
            binding.upgrade.gone()
            binding.vipInfo.text = getString(R.string.no_vip_info)
        }
    }

    /**
     * Besides building the text, this sets the tryNow and upgrade buttons, so every caller also
     * changes their state.
     */
    private fun vipInfoText(): kotlin.String {
        val timestamp = VipInfoManager.getInstance().expireTime()
        // -1 is treated as a lifetime membership, which has no expiry date to show.
        return if (timestamp == -1L) {
            binding.upgrade.gone()
            binding.tryNow.gone()

            "You are already lifetime PRO"

        } else {
            binding.tryNow.gone()
            binding.upgrade.visible()
            "Valid until " + SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
            ).format(timestamp * 1000)
        }
    }

    private fun showUpgradeDialog() {
        val dialog = PurchaseUpgradeDialog.newInstance()
        dialog.showDialog(childFragmentManager, null)
    }
}
