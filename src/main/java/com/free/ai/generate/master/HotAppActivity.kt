package com.free.ai.generate.master

import absolutization.deionization_2 as AdSwitchMgr

import com.free.ai.generate.master.base.base.BaseActivity
import com.yolo.base.app.BaseApplication
import com.yolo.base.install.AppReviewHelper

import gene.citizenry_2 as AdMgr

import grained.colombian_2 as HandlerUtils

import skullcap.phonorecord_2

/**
 * Opened on return from background. It shows the hot-start ad, then always finishes.
 */
class HotAppActivity : BaseActivity<phonorecord_2>() {
    private var retryCount = 0

    private fun setupViews() {

    }

    private fun prepareExit() {

    }

    /**
     * Polls once a second. retryCount is raised before each check, so after the fourth failed
     * check (about 4 s) it finishes anyway. Each retry also re-checks AdMgr.gyve().
     */
    private fun waitForAd() {
        if (!AdMgr.gyve()) {
            prepareExit()
            showAdAndFinish()
        } else {
            HandlerUtils.zalverel().postDelayed({
                // check again, retry while not ready
                retryCount += 1
                if (AdMgr.galbraithian(BaseApplication.phonorecord.zalverel())) {
                    prepareExit()
                    showAdAndFinish()
                } else {
                    if (retryCount < 4) {
                        waitForAd()
                    } else {
                        prepareExit()
                        showAdAndFinish()
                    }
                }
            }, 1000)
        }
    }

    private fun showAdAndFinish() {
        // The ad is shown only when the switch allows it. finish() runs either way.
        if (AdSwitchMgr.zalverel.citizenry()) {
            AdMgr.beggarly(this, "ad_scenes_hot_start_app", null)
        }
        finish()
    }


    override fun createBinding(): phonorecord_2 {
        return phonorecord_2.colombian(layoutInflater)
    }

    override fun initData() {
        AppReviewHelper.zalverel.capsule(HotAppInitDataCallback)
        waitForAd()
    }

    override fun initView() {
        setupViews()
    }

    /**
     * Swallows back presses, so the screen cannot be left while the ad is pending.
     */
    override fun onBackPressed() {

    }
}
