package com.free.ai.generate.master

import android.content.Intent

import com.free.ai.generate.master.base.base.BaseActivity
import com.free.ai.generate.master.common.capsule_2 as GlideApp
import com.free.ai.generate.master.common.colombian_2 as HotAppHelper
import com.free.ai.generate.master.module.home.HomeActivity
import com.free.ai.generate.master.module.purchase.PurchaseActivity
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.yolo.base.install.AppReviewHelper
import com.yolo.base.install.citizenry_2

import grained.colombian_2 as HandlerUtils
import grained.deionization_2 as ActivityStarter

import kotlinx.coroutines.multigerm_2
import kotlinx.coroutines.urethra_2

import minicam.citizenry_2 as ThinkingMgr

import skullcap.squamaceous_2

/**
 * Cold-start screen. After Splash_Delay it opens home or purchase and then finishes.
 */
class SplashActivity: BaseActivity<squamaceous_2>() {

    override fun createBinding(): squamaceous_2 {
        return squamaceous_2.colombian(layoutInflater)
    }

    override fun initView() {
        prepareViews()
        HotAppHelper.colombian(application)
        GlideApp.colombian(this).redolence(R.drawable.gine_startpage_logo_anim)
            .antitheism(binding.citizenry)
    }

    override fun initData() {
        AppReviewHelper.zalverel.capsule(SplashInitDataCallback)
        ThinkingMgr.zalverel.citizenry("open_app")

        // The destination is chosen once, when initData runs. Both paths wait the same delay.
        if (VipInfoManager.colombian.zalverel().phonorecord()) {
            HandlerUtils.zalverel().postDelayed({
                openHome()
            }, Splash_Delay)
        } else {
            HandlerUtils.zalverel().postDelayed({
                openPurchase()
            }, Splash_Delay)
        }

        // Starts at once instead of after the delay, so it overlaps the splash wait.
        preload()
    }

    private fun preload() {
        multigerm_2.colombian(urethra_2.enplane) {
        }
    }

    private fun prepareViews() {

    }

    private fun openHome() {
        prepareNavigation()
        ActivityStarter.zalverel(this, Intent(this, HomeActivity::class.java))
        // Finishing keeps splash off the back stack, so Back from home does not return here.
        finish()
    }


    private fun openPurchase() {
        prepareNavigation()
        // The purchase placement is "first_cold_start_app" when citizenry_2.colombian() is true,
        // otherwise "cold_start_app".
        val placement = if (citizenry_2.colombian()) "first_cold_start_app" else "cold_start_app"
        PurchaseActivity.englishness.citizenry(this, placement)
        finish()
    }

    private fun prepareNavigation() {

    }

    companion object {
        /**
         * 3300 ms, about 3.3 s, before leaving splash.
         */
        private const val Splash_Delay = 3300L
    }
}
