/*
 * Runs the home screen as a three-page ViewPager2 with a custom tab bar, keeping the chosen page
 * in HomeViewModel.pageKey. Tab clicks, EventBus tab events and the first programmatic click only
 * call setPageKey. A collector that runs while the screen is started moves the pager to that key.
 * onPageChangeCallback then redraws the tab states. Setup also loads model pictures and video
 * tasks, syncs user benefits and may show an upgrade popup. It then gathers consent and passes the
 * result to the ad SDKs and Firebase.
 */
package com.free.ai.generate.master.module.home

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.applovin.sdk.AppLovinPrivacySettings
import com.free.ai.generate.master.base.base.BaseActivity
import com.free.ai.generate.master.base.base.BaseFragment
import com.free.ai.generate.master.base.cloud.CloudConfigManager
import com.free.ai.generate.master.common.EventBus
import com.free.ai.generate.master.common.UserManager
import com.free.ai.generate.master.common.analytics.Analytics
import com.free.ai.generate.master.common.consent.ConsentManager
import com.free.ai.generate.master.common.consent.gatherConsent
import com.free.ai.generate.master.common.event.SwitchAiArtTabEvent
import com.free.ai.generate.master.common.event.SwitchTemplatesTabEvent
import com.free.ai.generate.master.common.ext.fitNavigationBar
import com.free.ai.generate.master.common.link.openUrl
import com.free.ai.generate.master.common.link.openUrlInApp
import com.free.ai.generate.master.common.viewmodel.VideoSDTaskViewModel
import com.free.ai.generate.master.databinding.ActivityHomeBinding
import com.free.ai.generate.master.module.aiart.AiArtFragment
import com.free.ai.generate.master.module.home.adapter.HomePagerAdapter
import com.free.ai.generate.master.module.home.viewmodel.HomeViewModel
import com.free.ai.generate.master.module.mine.MineFragment
import com.free.ai.generate.master.module.templates.TemplatesFragment
import com.free.ai.generate.master.pop.UpgradePopup
import com.google.firebase.analytics.FirebaseAnalytics
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.yolo.base.app.BaseApplication
import kotlinx.coroutines.launch

class HomeActivity : BaseActivity<ActivityHomeBinding>() {

    private val homeViewModel: HomeViewModel by viewModels()

    /**
     * List order fixes the tab indices: 0 is templates, 1 is AI art and 2 is mine. setPageKey, the
     * page callback and the range check all rely on it.
     */
    private val fragments: List<BaseFragment<*>> = listOf(
        TemplatesFragment.newInstance(),
        AiArtFragment.newInstance(),
        MineFragment.newInstance(),
    )

    private val videoSdTaskViewModel: VideoSDTaskViewModel by viewModels()

    /**
     * For each tab, exactly one of the plain and selected icons is visible. INVISIBLE keeps the
     * hidden icon's space, so the bar does not shift. For example, position 1 selects tabAiArt and
     * shows tabAiArtIconSel, while the other two tabs show their plain icons.
     */
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.run {
                tabTemplates.isSelected = position == 0
                tabAiArt.isSelected = position == 1
                tabMine.isSelected = position == 2
                tabTemplatesIcon.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
                tabTemplatesIconSel.visibility = if (position != 0) View.INVISIBLE else View.VISIBLE
                tabAiArtIconSel.visibility = if (position != 1) View.INVISIBLE else View.VISIBLE
                tabAiArtIcon.visibility = if (position == 1) View.INVISIBLE else View.VISIBLE
                tabMineIconSel.visibility =
                    if (position == 2) View.VISIBLE else View.INVISIBLE
                tabMineIcon.visibility = if (position == 2) View.INVISIBLE else View.VISIBLE

            }
        }
    }

    override fun createBinding(): ActivityHomeBinding {
        return ActivityHomeBinding.inflate(layoutInflater)
    }

    /**
     * Starts the data loads and registers both collectors. Neither collector touches the pager
     * until a page key arrives.
     */
    override fun initData() {
        homeViewModel.fetchModelPicture()
        checkForUpdate()
        videoSdTaskViewModel.loadTasks()

        UserManager.syncUserBenefitWithServer {}
        lifecycleScope.launch {
            // This collector is not wrapped in repeatOnLifecycle, so it keeps running while the
            // screen is stopped until lifecycleScope is cancelled. It only writes the page key.
            // Event types other than the two handled ones are ignored.
            EventBus.events.collect {
                when (it) {
                    is SwitchTemplatesTabEvent -> {
                        homeViewModel.setPageKey(0)
                    }
                    is SwitchAiArtTabEvent -> {
                        homeViewModel.setPageKey(1)
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Collection is cancelled when the screen stops and restarts when it starts again, so
            // pager changes happen only while the screen is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                homeViewModel.pageKey.collect {
                    // Keys outside 0..2, such as -1 or 3, leave the pager unchanged.
                    if (it in 0 until fragments.size) {
                        // Passing false jumps straight to the page without animating through the
                        // pages in between.
                        binding.viewPager.setCurrentItem(it, false)
                    }
                }
            }
        }
    }

    override fun initView() {
        Analytics.logEvent("show_home_page")
        // Both the bar and the background behind it get the same navigation-bar fitting, so they
        // stay aligned.
        binding.tabBar.fitNavigationBar(true)
        binding.tabBackground.fitNavigationBar(true)
        binding.run {
            viewPager.setAdapter(HomePagerAdapter(this@HomeActivity, fragments))
            // Swiping is disabled, so pages change only through setPageKey.
            viewPager.setUserInputEnabled(false)
            // Keep every page loaded
            viewPager.setOffscreenPageLimit(fragments.size - 1)
            // The callback is registered only after the adapter is set. onDestroy removes it
            // again.
            viewPager.registerOnPageChangeCallback(onPageChangeCallback)
            tabTemplates.setOnClickListener(::onTemplatesTabClick)
            tabAiArt.setOnClickListener(::onAiArtTabClick)
            tabMine.setOnClickListener(::onMineTabClick)

        }
        // This goes through setPageKey(1), so the screen opens on the AI art tab.
        binding.tabAiArt.performClick()
        requestConsent()
    }

    override fun onDestroy() {
        // Removed before super.onDestroy so the callback stops referring to this activity's
        // binding.
        binding.viewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
        super.onDestroy()
    }

    private fun onTemplatesTabClick(view: View) {
        homeViewModel.setPageKey(0)
    }

    private fun onAiArtTabClick(view: View) {
        homeViewModel.setPageKey(1)
    }

    private fun onMineTabClick(view: View) {
        homeViewModel.setPageKey(2)
    }

    /**
     * Exceptions of any kind stop the check silently through runCatching. This covers a missing
     * upgrade response or a version name that does not parse.
     */
    private fun checkForUpdate() {
        runCatching {
            val info = CloudConfigManager.getInstance().upgradeResponse
            // Dots are stripped before parsing, so "1.2.5" becomes 125. Version names of different
            // lengths therefore compare as plain integers, not part by part.
            val serverVersion = info.mVersionName.replace(".", "").toInt()
            // The popup is shown only when the parsed value is at least the fixed threshold. Its
            // fourth argument is the inverse of mIsForceVersion.
            if (3124 <= serverVersion) {
                UpgradePopup(this).showWithText(
                    info.mUpdateTitle,
                    info.mDesc,
                    info.mBtnTitle,
                    !info.mIsForceVersion
                ) {
                    // A jump type of 0 opens the link with openUrl. Any other value uses
                    // openUrlInApp.
                    if (info.mJumpType == 0) {
                        openUrl(this, info.mUpdateLinkUrl)
                    } else {
                        openUrlInApp(this, info.mUpdateLinkUrl)
                    }
                }
            }
        }
    }

    private fun requestConsent() {
        gatherConsent(this, null) {
            // The MBridge and AppLovin flags are set only when consent is granted. Nothing here
            // resets them when it is not.
            if (ConsentManager.getInstance(this).isConsentGranted()) {
                // MBridge privacy settings
                val mbridgeSDK = MBridgeSDKFactory.getMBridgeSDK()
                mbridgeSDK.setDoNotTrackStatus(true)

                // AppLovin privacy settings
                AppLovinPrivacySettings.setHasUserConsent(true, this)
                AppLovinPrivacySettings.setDoNotSell(true, this)
            }
            // Firebase is updated whether or not consent was granted, so it also receives DENIED.
            setConsent(ConsentManager.getInstance(this).isConsentGranted())
        }
    }

    // Send the app to the background instead of finishing this screen
    override fun onBackPressed() {
        // Starting the launcher's main activity puts the app in the background. super is not
        // called, so this activity stays alive.
        val intent = Intent(Intent.ACTION_MAIN).apply {
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addCategory(Intent.CATEGORY_HOME)
        }
        // Any failure to start the launcher is swallowed, and the back press then does nothing.
        runCatching { startActivity(intent) }
    }

    /**
     * All four Firebase consent types receive the same status. Errors from the Firebase call are
     * swallowed.
     */
    private fun setConsent(enable: Boolean) {
        runCatching {
            val status = if (enable) {
                FirebaseAnalytics.ConsentStatus.GRANTED
            } else {
                FirebaseAnalytics.ConsentStatus.DENIED
            }
            val consentSettings = mapOf(
                FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to status,
                FirebaseAnalytics.ConsentType.AD_STORAGE to status,
                FirebaseAnalytics.ConsentType.AD_USER_DATA to status,
                FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to status
            )
            FirebaseAnalytics.getInstance(BaseApplication.instance)
                .setConsent(consentSettings)
        }
    }
}
