/*
 * Sends banner, interstitial and rewarded calls to one of two ad managers. Every type starts on
 * MetaManager and moves to AppLovinManager once MetaManager reports that its retries for that type
 * are used up. Every call to initialize hands the activity to both managers, but only the first
 * call registers the forwarding callbacks and starts both SDKs. Events from both managers are
 * passed on to the single callback registered here. The exception is the WithAllTry events, which
 * this class handles itself to switch targets. No code here moves a type back to MetaManager.
 */
package com.allelor.wangpaijijia.meta;

import android.app.Activity;

import com.allelor.wangpaijijia.applovin.AppLovinManager;

public class MainAdManager {

    private String TAG = "MainAdmob-MainAdManager";

    public static MainAdManager _instance = null;
    /**
     * Creates the shared instance on the first call, without synchronization.
     */
    public static MainAdManager getInstance() {
        if (_instance == null) {
            _instance = new MainAdManager();
        }
        return _instance;
    }

    /**
     * These values are only compared with each other; the show and hide methods treat any value
     * other than META as AppLovin.
     */
    private static final int META = 263;
    private static final int APPLOVIN = 264;

    private Activity _activity = null;

    /**
     * Every forwarder calls this without a null check, so registerCallback has to run before
     * initialize. MetaManager.initialize reports completion synchronously.
     */
    private MetaManagerCallback _metaManagerCallback = null;

    /**
     * Each target starts at META and is set to APPLOVIN only by the matching WithAllTry handler.
     */
    private int _bannerTarget = META;
    private int _interstitialTarget = META;
    private int _rewardedTarget = META;

    private boolean isInitialized = false;

    public void registerCallback(MetaManagerCallback metaManagerCallback) {
        _metaManagerCallback = metaManagerCallback;
    }

    public void initialize(Activity activity) {
        _activity = activity;
        MetaManager.getInstance().setActivity(_activity);
        AppLovinManager.getInstance().setActivity(_activity);

        // Later calls only move both managers to the new activity, which rebuilds any existing
        // banner; the callbacks and SDK setup are not repeated.
        if (isInitialized) {
            return;
        }
        isInitialized = true;

        // Registered before MetaManager.initialize, because that call reports completion at once
        // and that report is what starts loadAll.
        MetaManager.getInstance().registerCallback(new MetaManagerCallback() {
            @Override
            public void onInitializationComplete() {
                _metaManagerCallback.onInitializationComplete();

                // Only Meta ads load at start; AppLovin ads load only after a switch.
                MetaManager.getInstance().loadAll();
            }
            @Override
            public void onBannerFailedToLoad(int code, String message) {
                _metaManagerCallback.onBannerFailedToLoad(code, message);
            }
            @Override
            public void onBannerDisplayFailed(int code, String message) {
                _metaManagerCallback.onBannerDisplayFailed(code, message);
            }
            @Override
            public void onInterstitialFailedToLoad(int code, String message) {
                _metaManagerCallback.onInterstitialFailedToLoad(code, message);
            }
            @Override
            public void onInterstitialFailedToShowFullScreenContent(int code, String message) {
                _metaManagerCallback.onInterstitialFailedToShowFullScreenContent(code, message);
            }
            @Override
            public void onRewardedFailedToLoad(int code, String message) {
                _metaManagerCallback.onRewardedFailedToLoad(code, message);
            }
            @Override
            public void onRewardedFailedToShowFullScreenContent(int code, String message, boolean should_reload) {
                _metaManagerCallback.onRewardedFailedToShowFullScreenContent(code, message, should_reload);
            }
            @Override
            public void onRewardedDismissedFullScreenContent() {
                _metaManagerCallback.onRewardedDismissedFullScreenContent();
            }
            @Override
            public void onUserEarnedReward(int rewardAmount, String rewardType) {
                _metaManagerCallback.onUserEarnedReward(rewardAmount, rewardType);
            }

            @Override
            public void onBannerFailedToLoadWithAllTry() {
                // The base method is empty, so the app's callback is never told about WithAllTry
                // events.
                super.onBannerFailedToLoadWithAllTry();

                // Read before hideBanner, which clears the flag, so a banner that was meant to be
                // visible is shown from AppLovin instead.
                boolean isBannerShow = MetaManager.getInstance().getIsBannerShow();

                MetaManager.getInstance().hideBanner();

                _bannerTarget = APPLOVIN;

                // loadBanner creates the AppLovin view at once, so the showBanner that follows
                // attaches it while it is still loading.
                AppLovinManager.getInstance().loadBanner();
                if (isBannerShow) {
                    AppLovinManager.getInstance().showBanner();
                }
            }
            @Override
            public void onInterstitialFailedToLoadWithAllTry() {
                super.onInterstitialFailedToLoadWithAllTry();

                _interstitialTarget = APPLOVIN;

                AppLovinManager.getInstance().loadInterstitial();
            }
            @Override
            public void onRewardedFailedToLoadWithAllTry() {
                super.onRewardedFailedToLoadWithAllTry();

                _rewardedTarget = APPLOVIN;

                AppLovinManager.getInstance().loadRewarded();
            }
        });
        MetaManager.getInstance().initialize();

        // These forwarders do not override the WithAllTry methods, so AppLovin's WithAllTry events
        // reach only the empty base methods and no further fallback happens.
        AppLovinManager.getInstance().registerCallback(new MetaManagerCallback() {
            @Override
            public void onInitializationComplete() {
                // AppLovinManager.initialize also reports completion synchronously, so the app's
                // onInitializationComplete runs twice on the first initialize, once per manager.
                // This report starts no loads.
                _metaManagerCallback.onInitializationComplete();
            }
            @Override
            public void onBannerFailedToLoad(int code, String message) {
                _metaManagerCallback.onBannerFailedToLoad(code, message);
            }
            @Override
            public void onBannerDisplayFailed(int code, String message) {
                _metaManagerCallback.onBannerDisplayFailed(code, message);
            }
            @Override
            public void onInterstitialFailedToLoad(int code, String message) {
                _metaManagerCallback.onInterstitialFailedToLoad(code, message);
            }
            @Override
            public void onInterstitialFailedToShowFullScreenContent(int code, String message) {
                _metaManagerCallback.onInterstitialFailedToShowFullScreenContent(code, message);
            }
            @Override
            public void onRewardedFailedToLoad(int code, String message) {
                _metaManagerCallback.onRewardedFailedToLoad(code, message);
            }
            @Override
            public void onRewardedFailedToShowFullScreenContent(int code, String message, boolean should_reload) {
                _metaManagerCallback.onRewardedFailedToShowFullScreenContent(code, message, should_reload);
            }
            @Override
            public void onRewardedDismissedFullScreenContent() {
                _metaManagerCallback.onRewardedDismissedFullScreenContent();
            }
            @Override
            public void onUserEarnedReward(int rewardAmount, String rewardType) {
                _metaManagerCallback.onUserEarnedReward(rewardAmount, rewardType);
            }
        });
        AppLovinManager.getInstance().initialize();
    }

    /**
     * Banner calls go to whichever manager serves banners now; after a switch, the Meta banner has
     * already been hidden by the switch handler.
     */
    public void showBanner() {
        if (_bannerTarget == META) {
            MetaManager.getInstance().showBanner();
        } else {
            AppLovinManager.getInstance().showBanner();
        }
    }

    public void hideBanner() {
        if (_bannerTarget == META) {
            MetaManager.getInstance().hideBanner();
        } else {
            AppLovinManager.getInstance().hideBanner();
        }
    }

    public void showInterstitial() {
        if (_interstitialTarget == META) {
            MetaManager.getInstance().showInterstitial();
        } else {
            AppLovinManager.getInstance().showInterstitial();
        }
    }

    public void showRewardedVideo() {
        if (_rewardedTarget == META) {
            MetaManager.getInstance().showRewardedVideo();
        } else {
            AppLovinManager.getInstance().showRewardedVideo();
        }
    }
}
