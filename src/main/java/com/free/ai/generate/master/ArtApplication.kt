/*
 * Application class that sets up SDKs at startup and handles returns from the background.
 * Firebase, Crashlytics collection and ThinkingData start only in the main process. ActivityUtils
 * and AppTracker start in every process. In the main process it also registers a
 * foreground/background listener: going to the background notifies AdMgr, and the next return may
 * open HotAppActivity through showHotStart. StartupTracker calls bracket attachBaseContext and
 * onCreate, and the companion's started flag decides whether a return counts as a hot start.
 */
package com.free.ai.generate.master

import android.app.Activity
import android.content.Context
import android.content.Intent

import anhydrite.AdMgr
import anhydrite.AppFrontBackHelper
import balame.capsule_2 as ActivityUtils

import com.blankj.utilcode.util.LogUtils as UtilcodeLog
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ProcessUtils
import com.free.ai.generate.master.common.EventBus
import com.free.ai.generate.master.common.HotAppHelper
import com.google.firebase.FirebaseApp
import com.yolo.base.app.BaseApplication

import emplastic.PropertyMgr
import expiation.AdIntervalMgr
import grained.LogUtils
import krutch.HotStartEvent
import milliwatt.AppTracker
import missish.StartupTracker
import grained.ActivityNavigator

import vahine.ThinkingDataHelper
class ArtApplication : BaseApplication() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        StartupTracker.onAttachBaseContext()
    }

    override fun onCreate() {
        super.onCreate()
        val currentProcessName = ProcessUtils.getCurrentProcessName()
        // The main process is the one whose process name equals the package name; other processes
        // of the app get false here.
        val isMainProcess = Utils.getApp().packageName == currentProcessName
        StartupTracker.setProcessName(currentProcessName)
        // onCreateStart and onCreateEnd enclose all the setup below, so the tracked span covers
        // every init call in between.
        StartupTracker.onCreateStart()

        if (isMainProcess) {
            // 初始化Firebase
            FirebaseApp.initializeApp(applicationContext)
            // 开启crashlytics的崩溃收集
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
            ThinkingDataHelper.init(applicationContext)
        }

        ActivityUtils.init(this)

        // The foreground/background listener and HotAppHelper are set up only when
        // ProcessUtils.isMainProcess() is true.
        if (ProcessUtils.isMainProcess()) {
            setupFrontBackListener()
            HotAppHelper.initWithIap(this)
        }
        AppTracker.init(this)

        StartupTracker.onCreateEnd()
    }

    private fun setupFrontBackListener() {
        LogUtils.setEnabled(false)
        // initLibraries runs before the listener is registered, so Utils is initialized and the
        // utilcode log switch is taken from PropertyMgr before any onBack or onFront arrives.
        initLibraries()
        AppFrontBackHelper.register(this, object : AppFrontBackHelper.FrontBackListener {
            // Set by onBack and cleared by onFront, so onFront acts only on a return after a trip
            // to the background. The first foreground at launch has it false and does nothing.
            private var pendingBack = false

            override fun onBack() {
                pendingBack = true
                LogUtils.d("TikVpnApplication", "AppFrontBackHelper onBack")
                AdMgr.onAppBackground()
            }

            override fun onFront(activity: Activity) {
                if (pendingBack) {
                    pendingBack = false
                    // Runs on every return from the background, before the started check, whether
                    // or not a hot start follows.
                    HotAppHelper.initForActivity(activity)
                    // started begins true, so each return goes to showHotStart. If something has
                    // set it false, the first return only sets it back to true and shows nothing.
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
        Utils.init(this)
        UtilcodeLog.getConfig().setLogSwitch(PropertyMgr.isLogEnabled())
    }

    private fun showHotStart(activity: Activity) {
        // Two gates must pass, in this order: the ad interval has elapsed and no AdMgr ad is
        // already on screen. If either fails, the return stays silent.
        if (!AdIntervalMgr.isIntervalPassed()) {
            return
        }
        if (AdMgr.isShowing()) {
            return
        }

        // 播放热启动广告
        EventBus.postEvent(HotStartEvent())
        ActivityNavigator.startActivity(activity, Intent(activity, HotAppActivity::class.java))
    }

    companion object {
        private var started = true

        fun isStarted(): Boolean {
            return started
        }

        fun setStarted(isStarted: Boolean) {
            this.started = isStarted
        }
    }
}
