/*
 * Launch screen that plays the logo animation, marks a cold start with HotAppHelper and records an
 * "open_app" event. After Splash_Delay it opens either HomeActivity for VIP users or
 * PurchaseActivity for everyone else. Each route calls prepareNavigation first and finishes the
 * splash afterwards. The view setup in initView happens before initData schedules navigation,
 * because BaseActivity calls them in that order.
 */
package com.free.ai.generate.master

import android.content.Intent

import com.free.ai.generate.master.base.base.BaseActivity
import com.free.ai.generate.master.common.GlideApp
import com.free.ai.generate.master.common.HotAppHelper
import com.free.ai.generate.master.module.home.HomeActivity
import com.free.ai.generate.master.module.purchase.PurchaseActivity
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.yolo.base.install.AppReviewHelper
import com.yolo.base.install.InstallHelper

import grained.mainHandler
import grained.ActivityNavigator

import kotlinx.coroutines.launch
import kotlinx.coroutines.GlobalScope

import minicam.EventTracker

import skullcap.ActivitySplashBinding

class SplashActivity: BaseActivity<ActivitySplashBinding>() {

    override fun createBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    override fun initView() {
        prepareViews()
        HotAppHelper.initColdStart(application)
        // Glide loads the animated start-page drawable into the binding's citizenry view.
        GlideApp.with(this).loadResourceId(R.drawable.gine_startpage_logo_anim)
            .into(binding.citizenry)
    }

    override fun initData() {
        AppReviewHelper.initData(SplashInitDataCallback)
        EventTracker.track("open_app")

        // VIP status is read once, when the timer is scheduled. A change during the 3.3 s wait
        // does not switch the destination.
        if (VipInfoManager.getInstance().isVip) {
            mainHandler().postDelayed({
                openHome()
            }, Splash_Delay)
        } else {
            mainHandler().postDelayed({
                openPurchase()
            }, Splash_Delay)
        }

        preload()
    }

    private fun preload() {
        GlobalScope.launch {
        }
    }

    private fun prepareViews() {

    }

    private fun openHome() {
        prepareNavigation()
        ActivityNavigator.startActivity(this, Intent(this, HomeActivity::class.java))
        // finish() takes the splash off the back stack, so pressing back from Home does not return
        // here.
        finish()
    }


    private fun openPurchase() {
        prepareNavigation()
        // The purchase placement is "first_cold_start_app" when InstallHelper.isFirstInstall() is true,
        // otherwise "cold_start_app".
        val placement = if (InstallHelper.isFirstInstall()) "first_cold_start_app" else "cold_start_app"
        // The placement string goes to PurchaseActivity.start, for example "cold_start_app" on any
        // launch after the first install.
        PurchaseActivity.start(this, placement)
        finish()
    }

    private fun prepareNavigation() {

    }

    companion object {
        /**
         * Milliseconds from initData to navigation, the same for both the Home and Purchase
         * routes.
         */
        private const val Splash_Delay = 3300L
    }
}
