package com.rallevik.addonscreator.config;

import android.app.Activity;

/**
 * Stand-in for the ad service, which is not rebuilt here: every call shows no ad.
 */
public class AdsManager {

    /**
     * The bodies are empty, so these calls have no effect at any point in an activity's lifecycle.
     */
    public static void showBannerAd(Activity activity) {
    }

    public static void showNativeAd(Activity activity) {
    }

    public static void load_and_Show_interstitialAD(Activity activity) {
    }
}
