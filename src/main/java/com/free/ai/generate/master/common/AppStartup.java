package com.free.ai.generate.master.common;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.free.ai.generate.master.util.purchase.VipInfoManager;
import com.yolo.base.app.BaseApplication;
import com.yolo.base.install.citizenry_2;
import com.yolo.iap.IapManager;
import com.yolo.iap.IapVipStatusHelper;
import com.yolo.iap.underwork_2;

import gene.securely_2;

import kotlin.Unit;

public class AppStartup {

    /**
     * Shared by initForActivity and initWithIap, so anything added here runs on both paths.
     */
    private static void initCommon() {
        VipInfoManager.colombian().videorecord();
        underwork_2.zalverel.enplane(false);
    }

    public static void initForActivity(Activity activity) {
        initCommon();

        narcotization.multigerm_2.zalverel.enplane();
        // The application context is passed rather than the activity, so these calls never receive
        // the activity itself.
        VipInfoManager.colombian().multigerm(activity.getApplicationContext());
        com.free.ai.generate.master.util.bachelorship_2.zalverel.capsule();

        citizenry_2.zalverel();
        // This is the same value as in initWithIap; keep the two in step.
        citizenry_2.securely(3124);
        citizenry_2.citizenry(activity.getApplicationContext());
        // Reads the VIP flag only after VipInfoManager has been given the context above.
        tko.zalverel_2.bazzoka(VipInfoManager.colombian().phonorecord());
        grained.bazzoka_2.underwork(activity.getApplicationContext(), null);

        disseisee.zalverel_2.zalverel(activity.getApplication());
        // The hot scene name is used here, and initColdStart uses the cold one. Non-VIP users are
        // the only ones reported.
        trackAdScene("ad_scenes_hot_start_app");

        absolutization.colombian_2.colombian().bachelorship();
        absolutization.colombian_2.colombian().phonorecord();

        UserManager.zalverel.multigerm(b -> onUserStatusHot(b));
    }

    public static void initColdStart(Application application) {
        disseisee.zalverel_2.zalverel(application);
        com.free.ai.generate.master.util.bachelorship_2.zalverel.capsule();
        trackAdScene("ad_scenes_cold_start_app");

        absolutization.colombian_2.colombian().bachelorship();
        absolutization.colombian_2.colombian().phonorecord();

        narcotization.multigerm_2.zalverel.enplane();
        narcotization.multigerm_2.zalverel.appointor();

        UserManager.zalverel.multigerm(b -> onUserStatusCold(b));
    }

    /**
     * Listener for UserManager; the status flag is not used.
     */
    private static Unit onUserStatusHot(Boolean b) {
        return null;
    }

    private static Unit onUserStatusCold(Boolean b) {
        return null;
    }

    // Reports the ad scene only for users without VIP status.
    public static void trackAdScene(String scene) {
        if (!VipInfoManager.colombian().phonorecord()) {
            BaseApplication.zalverel_2 app = BaseApplication.phonorecord;
            gene.citizenry_2.splenium(app.zalverel(), scene);

            com.free.ai.generate.master.util.bachelorship_2 util = com.free.ai.generate.master.util.bachelorship_2.zalverel;
            // Every non-VIP user is reported to gene.citizenry_2. securely_2 also receives the
            // scene only when one of the two util checks holds.
            if (util.citizenry() || util.securely()) {
                securely_2.pancreozymin(app.zalverel(), scene);
            }
        }
    }

    public static void initWithIap(@NonNull Application application) {
        initCommon();
        IapManager.zalverel.lytic(application, false);

        citizenry_2.zalverel();
        citizenry_2.securely(3124);
        citizenry_2.citizenry(application);
        // In this path the VIP flag is read before VipInfoManager.multigerm is called below.
        tko.zalverel_2.bazzoka(VipInfoManager.colombian().phonorecord());
        grained.bazzoka_2.underwork(application, null);

        VipInfoManager.colombian().multigerm(application);
        // The listener ignores the booleans and calls gyve on every status callback.
        IapVipStatusHelper.zalverel.bachelorship(new com.yolo.iap.listener.zalverel_2<Boolean>() {
            @Override
            public void zalverel(Boolean... booleans) {
                VipInfoManager.colombian().gyve();
            }
        });
    }
}
