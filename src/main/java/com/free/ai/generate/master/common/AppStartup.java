/*
 * Runs app startup through three static entry points: initForActivity, initColdStart, which takes
 * the Application, and initWithIap, which also sets up in-app purchases. initForActivity and
 * initWithIap both begin with initCommon, so saved VIP info is restored and purchase config is
 * loaded before anything reads them. Ad preloading in trackAdScene depends on the VIP flag, so the
 * VIP state at startup decides whether ads are requested at all.
 */
package com.free.ai.generate.master.common;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.free.ai.generate.master.util.purchase.VipInfoManager;
import com.yolo.base.app.BaseApplication;
import com.yolo.base.install.InstallHelper;
import com.yolo.iap.IapManager;
import com.yolo.iap.IapVipStatusHelper;
import com.yolo.iap.PurchaseConfigManager;

import gene.RewardedAdManager;

import kotlin.Unit;

public class AppStartup {

    /**
     * Restores VIP info, then loads purchase config with the argument false; both callers run this
     * before any other setup.
     */
    private static void initCommon() {
        VipInfoManager.getInstance().restore();
        PurchaseConfigManager.INSTANCE.load(false);
    }

    /**
     * Passes the application context or the Application, not the activity itself, to each
     * initializer that takes one.
     */
    public static void initForActivity(Activity activity) {
        initCommon();

        narcotization.multigerm_2.INSTANCE.enplane();
        VipInfoManager.getInstance().init(activity.getApplicationContext());
        com.free.ai.generate.master.util.RewardCounts.INSTANCE.load();

        InstallHelper.INSTANCE.init();
        // initWithIap sets the same version code 3124; in both paths it is set after init and
        // before checkInstall.
        InstallHelper.INSTANCE.setVersionCode(3124);
        InstallHelper.INSTANCE.checkInstall(activity.getApplicationContext());
        tko.zalverel_2.setVip(VipInfoManager.getInstance().isVip());
        grained.AppContextHolder.INSTANCE.init(activity.getApplicationContext(), null);

        disseisee.zalverel_2.init(activity.getApplication());
        // VipInfoManager.init has already run here, so trackAdScene's isVip check sees the
        // initialized state and a VIP user gets no ad preload.
        trackAdScene("ad_scenes_hot_start_app");

        absolutization.colombian_2.getInstance().bachelorship();
        absolutization.colombian_2.getInstance().phonorecord();

        UserManager.INSTANCE.syncUserBenefitWithServer(b -> onUserStatusHot(b));
    }

    /**
     * Cold-start path: it skips initCommon and VipInfoManager.init, calls trackAdScene before the
     * other ad setup, and adds appointor after enplane.
     */
    public static void initColdStart(Application application) {
        disseisee.zalverel_2.init(application);
        com.free.ai.generate.master.util.RewardCounts.INSTANCE.load();
        trackAdScene("ad_scenes_cold_start_app");

        absolutization.colombian_2.getInstance().bachelorship();
        absolutization.colombian_2.getInstance().phonorecord();

        narcotization.multigerm_2.INSTANCE.enplane();
        narcotization.multigerm_2.INSTANCE.appointor();

        UserManager.INSTANCE.syncUserBenefitWithServer(b -> onUserStatusCold(b));
    }

    private static Unit onUserStatusHot(Boolean b) {
        return null;
    }

    private static Unit onUserStatusCold(Boolean b) {
        return null;
    }

    // Reports the ad scene only for users without VIP status.
    public static void trackAdScene(String scene) {
        if (!VipInfoManager.getInstance().isVip()) {
            BaseApplication app = BaseApplication.getInstance();
            gene.AdManager.INSTANCE.preload(app, scene);

            com.free.ai.generate.master.util.RewardCounts rewardCounts = com.free.ai.generate.master.util.RewardCounts.INSTANCE;
            // Every non-VIP user is reported to gene.AdManager. RewardedAdManager also receives the
            // scene only when one of the two rewardCounts checks holds.
            if (rewardCounts.hasTextToReward() || rewardCounts.hasAiReward()) {
                RewardedAdManager.INSTANCE.load(app, scene);
            }
        }
    }

    /**
     * IapManager.init runs immediately after initCommon, ahead of install checks and VIP setup,
     * with false as its second argument.
     */
    public static void initWithIap(@NonNull Application application) {
        initCommon();
        IapManager.INSTANCE.init(application, false);

        InstallHelper.INSTANCE.init();
        InstallHelper.INSTANCE.setVersionCode(3124);
        InstallHelper.INSTANCE.checkInstall(application);
        VipInfoManager.getInstance().init(application);
        // As in initForActivity, the VIP flag is read only after VipInfoManager.init above.
        tko.zalverel_2.setVip(VipInfoManager.getInstance().isVip());
        grained.AppContextHolder.INSTANCE.init(application, null);

        // The listener ignores the booleans and calls refresh on every status callback.
        IapVipStatusHelper.INSTANCE.addVipStatusListener(new com.yolo.iap.listener.TaskListener<Boolean>() {
            @Override
            public void onResult(Boolean... booleans) {
                VipInfoManager.getInstance().refresh();
            }
        });
    }
}
