/*
 * Shows a three-page help screen: a ViewPager2 filled by HelpPagerAdapter with the primary,
 * advanced and FAQ guide fragments, and a TabLayout whose tabs TabLayoutMediator links to the
 * pager. bindTab gives each tab a custom view with a name and an indicator. The page-change
 * callback restyles those custom views whenever the selected page changes. The start page comes
 * from the "initIndex" extra written by start(). The callback is registered in initView and
 * removed in onDestroy.
 */
package com.free.ai.generate.master.module.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseActivity
import com.free.ai.generate.master.base.widget.YoloTextView
import com.free.ai.generate.master.module.aiart.AiArtGuideAdvancedFragment
import com.free.ai.generate.master.module.aiart.AiArtGuideFAQFragment
import com.free.ai.generate.master.module.aiart.AiArtGuidePrimaryFragment
import com.free.ai.generate.master.module.feedback.adapter.HelpPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import minicam.EventTracker
import skullcap.ActivityHelpBinding
import skullcap.TabItemBinding
import vahine.addPressEffect
import vahine.ViewHelper
import vahine.autoMirror

class HelpActivity : BaseActivity<ActivityHelpBinding>() {

    /**
     * bindTab looks titles up by tab position, so this order must match the fragment order in
     * pagerAdapter. Being lazy, getString runs on first use rather than during construction.
     */
    private val tabNames by lazy {
        listOf(
            getString(R.string.primary),
            getString(R.string.advanced),
            getString(R.string.faq),
        )
    }

    /**
     * Holds exactly three pages: position 0 is primary, 1 is advanced and 2 is FAQ.
     */
    private val pagerAdapter by lazy {
        HelpPagerAdapter(
            this, listOf(
                AiArtGuidePrimaryFragment.newInstance(),
                AiArtGuideAdvancedFragment.newInstance(),
                AiArtGuideFAQFragment.newInstance()
            )
        )
    }

    /**
     * Falls back to 0, the primary page, when the extra is absent. Out-of-range values are
     * filtered in initView.
     */
    private val initIndex by lazy { intent.getIntExtra("initIndex", 0) }


    // Shows the indicator and bold title only on the selected tab.
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Walks every tab and styles it against the selected position. For example, with position
        // 1 of three tabs, tab 1 shows its indicator in bold, while tabs 0 and 2 hide it and use
        // normal weight. INVISIBLE rather than GONE keeps the indicator's space reserved. A tab
        // without a custom view is skipped by the null-safe calls.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val tabCount = binding.tabLayout.tabCount
            val activity = this@HelpActivity
            for (index in 0 until tabCount) {
                val tabAt = activity.binding.tabLayout.getTabAt(index)
                tabAt?.customView?.findViewById<View>(R.id.tabIndicator)
                    ?.apply {
                        visibility = when (index) {
                            position -> View.VISIBLE
                            else -> View.INVISIBLE
                        }
                    }
                when (index == position) {
                    false -> {
                        val tabAt = activity.binding.tabLayout.getTabAt(index)
                        val tabItem = tabAt?.customView?.findViewById<YoloTextView>(R.id.tabName)
                        tabItem?.setNormalWeight()
                    }

                    else -> {
                        val tabAt = activity.binding.tabLayout.getTabAt(index)
                        val tabItem = tabAt?.customView?.findViewById<YoloTextView>(R.id.tabName)
                        tabItem?.setBoldWeight()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventTracker.logEvent("show_help_page", "text2png")
    }

    override fun createBinding(): ActivityHelpBinding {
        return ActivityHelpBinding.inflate(layoutInflater)
    }

    /**
     * Inflates without attaching, because assigning tab.customView adds the view to the tab.
     */
    private fun bindTab(activity: HelpActivity, tab: TabLayout.Tab, position: Int) {
        val tabItem = TabItemBinding.inflate(activity.layoutInflater, activity.binding.tabLayout, false)
        tabItem.tabName.text = activity.tabNames[position]
        tab.customView = tabItem.root
    }

    override fun initView() {
        val activity = this
        with(binding) {
            viewPager.adapter = activity.pagerAdapter

            // Creates one tab per adapter item and calls bindTab for each. attach requires the
            // pager adapter to be set beforehand, which the previous line does.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                activity.bindTab(activity, tab, position)
            }.attach()

            back.autoMirror(true)
            ViewHelper.fitStatusBar(viewPager, true)
            back.addPressEffect()
            back.setOnClickListener {
                activity.onBackPressedDispatcher.onBackPressed()
            }
            viewPager.registerOnPageChangeCallback(activity.pageChangeCallback)
        }
        binding.viewPager.adapter = pagerAdapter
        // Only an index from 1 to itemCount - 1 moves the pager. For example, 2 jumps straight to
        // the FAQ page with no animation, while -1 or 3 leave it on page 0.
        when {
            initIndex == 0 -> Unit
            initIndex < 0 -> Unit
            initIndex >= pagerAdapter.itemCount -> Unit
            else -> {
                binding.viewPager.setCurrentItem(initIndex, false)
            }
        }
    }

    override fun initData() {

    }

    /**
     * Removes the callback so the pager no longer holds a reference to it after destruction.
     */
    override fun onDestroy() {
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroy()
    }

    companion object {
        /**
         * Leaving initIndex at its default of 0 opens the primary page.
         */
        fun start(context: Context, initIndex: Int = 0) {
            val intent = Intent(context, HelpActivity::class.java)
            intent.putExtra("initIndex", initIndex)
            context.startActivity(intent)
        }
    }
}
