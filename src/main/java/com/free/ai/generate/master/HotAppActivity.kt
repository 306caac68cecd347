/*
 * Screen opened on a hot start that waits for an ad and then closes itself. initData calls
 * AppReviewHelper.initData and then starts waitForAd. waitForAd polls AdManager on the main
 * handler once a second. When the ad is ready, loading stops, or the retries run out,
 * showAdAndFinish shows the "ad_scenes_hot_start_app" ad if AdConfig allows it.
 */
package com.free.ai.generate.master

import absolutization.AdConfig

import com.free.ai.generate.master.base.base.BaseActivity
import com.yolo.base.app.BaseApplication
import com.yolo.base.install.AppReviewHelper

import gene.AdManager

import grained.mainHandler

import skullcap.ActivityHotAppBinding

class HotAppActivity : BaseActivity<ActivityHotAppBinding>() {
    /**
     * Counts delayed checks across the recursive waitForAd calls. It is never reset, so one
     * instance waits at most about four seconds.
     */
    private var retryCount = 0

    private fun setupViews() {

    }

    private fun prepareExit() {

    }

    /**
     * Polls once a second. retryCount is raised before each check, so after the fourth failed
     * check (about 4 s) it finishes anyway. Each retry also re-checks AdManager.isLoading().
     */
    private fun waitForAd() {
        // If nothing is loading, no wait happens and showAdAndFinish runs at once, even if no ad
        // is ready.
        if (!AdManager.isLoading()) {
            prepareExit()
            showAdAndFinish()
        } else {
            mainHandler().postDelayed({
                // check again, retry while not ready
                retryCount += 1
                if (AdManager.isReady(BaseApplication.instance)) {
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
        if (AdConfig.isAdEnabled()) {
            AdManager.showAd(this, "ad_scenes_hot_start_app", null)
        }
        // finish() runs whether or not an ad was shown, so the activity closes right after showAd
        // is called.
        finish()
    }


    override fun createBinding(): ActivityHotAppBinding {
        return ActivityHotAppBinding.inflate(layoutInflater)
    }

    override fun initData() {
        AppReviewHelper.initData(HotAppInitDataCallback)
        waitForAd()
    }

    override fun initView() {
        setupViews()
    }

    /**
     * With no call to super, the back key does not close this screen. It closes only through
     * finish() in showAdAndFinish.
     */
    override fun onBackPressed() {

    }
}
