package com.allelor.wangpaijijia.applovin;

import android.app.Activity;

import com.allelor.wangpaijijia.meta.MetaManagerCallback;

/**
 * MainAdManager routes an ad type here once MetaManager reports that type failed after all of its
 * retries.
 */
public class AppLovinManager {

    private String TAG = "MainAdmob-AppLovinManager";

    public static AppLovinManager _instance = null;
    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static AppLovinManager getInstance() {
        if (_instance == null) {
            _instance = new AppLovinManager();
        }
        return _instance;
    }

    public void registerCallback(MetaManagerCallback metaManagerCallback) {
    }

    public void setActivity(Activity activity) {
    }

    public void initialize() {
    }

    public void loadAll() {
    }

    public void loadBanner() {
    }

    private void delayCallLoadBanner() {
    }

    public void showBanner() {
    }

    public void hideBanner() {
    }

    public void loadInterstitial() {
    }

    private void delayCallLoadInterstitial() {
    }

    public void showInterstitial() {
    }

    public void loadRewarded() {
    }

    private void delayCallLoadRewarded() {
    }

    public void showRewardedVideo() {
    }

}
