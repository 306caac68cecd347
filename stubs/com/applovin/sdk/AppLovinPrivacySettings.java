// Stand-in for the AppLovin SDK's privacy settings (com.applovin.sdk.AppLovinPrivacySettings),
// which no registry here serves. No ad SDK runs, so the flags go nowhere.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
    }
}
