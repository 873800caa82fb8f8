/*
 * Receives ad events from the managers. Every method has an empty body, so a subclass overrides
 * only the events it needs. The three WithAllTry methods fire when a type's load retries are used
 * up, and MainAdManager uses MetaManager's to move that type to AppLovin.
 */
package com.allelor.wangpaijijia.meta;

public abstract class MetaManagerCallback {
    public void onInitializationComplete() {}
    public void onBannerFailedToLoad(int code, String message) {}
    public void onBannerDisplayFailed(int code, String message) {}
    public void onInterstitialFailedToLoad(int code, String message) {}
    public void onInterstitialFailedToShowFullScreenContent(int code, String message) {}
    public void onRewardedFailedToLoad(int code, String message) {}
    public void onRewardedFailedToShowFullScreenContent(int code, String message, boolean should_reload) {}
    public void onRewardedDismissedFullScreenContent() {}
    public void onUserEarnedReward(int rewardAmount, String rewardType) {}

    public void onBannerFailedToLoadWithAllTry() {}
    public void onInterstitialFailedToLoadWithAllTry() {}
    public void onRewardedFailedToLoadWithAllTry() {}
}
