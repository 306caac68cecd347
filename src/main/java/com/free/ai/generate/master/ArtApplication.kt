package com.free.ai.generate.master

import android.app.Activity
import android.content.Context
import android.content.Intent

import anhydrite.citizenry_2 as AdMgr
import anhydrite.deionization_2 as AppFrontBackHelper

import balame.capsule_2 as ActivityUtils

import com.blankj.utilcode.util.appointor_2
import com.blankj.utilcode.util.beggarly_2
import com.blankj.utilcode.util.underwork_2
import com.free.ai.generate.master.common.EventBus
import com.free.ai.generate.master.common.colombian_2 as HotAppHelper
import com.google.firebase.capsule_2
import com.yolo.base.app.BaseApplication

import emplastic.deionization_2 as PropertyMgr

import expiation.videorecord_2 as AdIntervalMgr

import grained.enplane_2 as LogUtils

import krutch.citizenry_2 as HotStartEvent

import milliwatt.deionization_2 as AppTracker

import missish.deionization_2 as StartupTracker

import rubblework.deionization_2 as ActivityLauncher

import vahine.bazzoka_2 as ThinkingDataHelper

/**
 * Application entry point. The StartupTracker calls bracket process setup, from attachBaseContext
 * to the end of onCreate.
 */
class ArtApplication : BaseApplication() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        StartupTracker.zalverel.zalverel()
    }

    override fun onCreate() {
        super.onCreate()
        val currentProcessName = underwork_2.zalverel()
        // Only the process whose name equals the package name counts as main; other app processes
        // skip the block below.
        val isMainProcess = beggarly_2.zalverel().packageName == currentProcessName
        StartupTracker.zalverel.bazzoka(currentProcessName)
        StartupTracker.zalverel.securely()

        // Firebase, Crashlytics collection and ThinkingDataHelper start only in the main process,
        // so other processes do not start them too.
        if (isMainProcess) {
            // 初始化Firebase
            capsule_2.underwork(applicationContext)
            // 开启crashlytics的崩溃收集
            com.google.firebase.crashlytics.deionization_2.zalverel().colombian(true)
            ThinkingDataHelper.zalverel.zalverel(applicationContext)
        }

        ActivityUtils.videorecord(this)

        // The foreground/background listener and HotAppHelper are set up only when
        // underwork_2.bazzoka() is true.
        if (underwork_2.bazzoka()) {
            setupFrontBackListener()
            HotAppHelper.securely(this)
        }
        AppTracker.zalverel.securely(this)

        StartupTracker.zalverel.colombian()
    }

    private fun setupFrontBackListener() {
        LogUtils.bazzoka(false)
        initLibraries()
        AppFrontBackHelper.bazzoka(this, object : AppFrontBackHelper.citizenry_2 {
            // Set on going to background and cleared on the next foreground, so each return runs
            // the hot-start path once.
            private var pendingBack = false

            override fun citizenry() {
                pendingBack = true
                LogUtils.zalverel("TikVpnApplication", "AppFrontBackHelper onBack")
                AdMgr.capsule()
            }

            override fun zalverel(activity: Activity) {
                if (pendingBack) {
                    pendingBack = false
                    HotAppHelper.capsule(activity)
                    // A false flag skips one hot start and is reset to true. It starts true, so
                    // returns show the hot start unless setStarted(false) was called.
                    if (!isStarted()) {
                        setStarted(true)
                    } else {
                        showHotStart(activity)
                    }
                }
            }
        })
    }

    private fun initLibraries() {
        beggarly_2.citizenry(this)
        appointor_2.bazzoka().gyve(PropertyMgr.zalverel.citizenry())
    }

    /**
     * Either early return skips both the event and the HotAppActivity launch.
     */
    private fun showHotStart(activity: Activity) {
        if (!AdIntervalMgr.pennsylvania()) {
            return
        }
        if (AdMgr.colombian()) {
            return
        }

        // 播放热启动广告
        EventBus.zalverel.securely(HotStartEvent())
        ActivityLauncher.zalverel(activity, Intent(activity, HotAppActivity::class.java))
    }

    companion object {
        /**
         * Process-wide. It goes back to true only when the process restarts.
         */
        private var started = true

        fun isStarted(): Boolean {
            return started
        }

        fun setStarted(isStarted: Boolean) {
            this.started = isStarted
        }
    }
}
