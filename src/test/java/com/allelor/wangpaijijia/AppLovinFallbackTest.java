/*
 * Checks the AppLovin path. fallBack makes Audience Network fail every type offline and lets the
 * retries fail too, then restores the network so that the AppLovin loads which follow succeed. The
 * tests then count AppLovin log messages and recorded events for the banner, the interstitial and
 * the rewarded ad. The last two tests check AppLovin failures while offline, and AppLovinManager
 * used on its own.
 */
package com.allelor.wangpaijijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.allelor.wangpaijijia.applovin.AppLovinManager;
import com.allelor.wangpaijijia.meta.MainAdManager;
import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;

import java.util.Arrays;

/** Each type moves to AppLovin once Audience Network has failed it twice. */
public class AppLovinFallbackTest extends AdTestSupport {
    private static final String APPLOVIN = "MainAdmob-AppLovinManager";

    /** Audience Network fails every type twice offline; the network is back before AppLovin loads. */
    private MainActivity fallBack() {
        online(false);
        MainActivity activity = launch();
        record();
        idle();
        // Asked for before any banner has loaded, so the AppLovin banner is attached once it
        // loads.
        MainAdManager.getInstance().showBanner();
        for (int retry = 0; retry < 3; retry++) {
            // Each step moves the clock to the next task and runs only that task: the three
            // retries start their loads offline, and the failures they post wait in the queue.
            runNextTask();
        }
        // Back online before those queued failures run, so the AppLovin loads they lead to
        // succeed.
        online(true);
        idle();
        events.clear();
        return activity;
    }

    @Test
    public void bannerMeantToShowAppearsFromAppLovinAndHides() {
        FrameLayout frame = frame(fallBack());
        assertTrue(frame.getChildAt(0) instanceof MaxAdView);
        assertEquals(1, logged(APPLOVIN, "bannerAd onAdLoaded"));

        MainAdManager.getInstance().hideBanner();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void interstitialShowsThroughAppLovinAndReloadsAfterHidden() {
        fallBack();
        MainAdManager.getInstance().showInterstitial();
        idle();

        assertEquals(1, logged(APPLOVIN, "Interstitial ad displayed."));
        assertEquals(1, logged(APPLOVIN, "Interstitial ad hidden."));
        // Two loads: the first one and the reload after the ad is hidden.
        assertEquals(2, logged(APPLOVIN, "interstitialAd onAdLoaded"));
    }

    @Test
    public void rewardedThroughAppLovinRewardsTheCallerAndReloads() {
        fallBack();
        MainAdManager.getInstance().showRewardedVideo();
        idle();

        // MaxReward.DEFAULT gives amount 0 and an empty label.
        assertEquals(Arrays.asList("onUserEarnedReward 0 ", "onRewardedDismissedFullScreenContent"), events);
        assertEquals(2, logged(APPLOVIN, "Rewarded ad is loaded and ready to be displayed!"));
    }

    @Test
    public void appLovinLoadFailuresReachTheCallerAndTheTypesStayThere() {
        online(false);
        launch();
        idle();
        idleFor(4000);
        // Recording starts after the first 4 s, so events holds only the AppLovin failures of the
        // next 4 s, one per type, each with code -1000.
        record();
        idleFor(4000);
        assertEquals(Arrays.asList("onBannerFailedToLoad -1000 No network connection",
                "onInterstitialFailedToLoad -1000 No network connection",
                "onRewardedFailedToLoad -1000 No network connection"), events);

        // Nothing more reaches the caller in 64 s, and AppLovin's not-ready log shows the
        // interstitial is still served from there.
        idleFor(64000);
        assertEquals(3, events.size());
        MainAdManager.getInstance().showInterstitial();
        assertEquals(1, logged(APPLOVIN, "Interstitial did not load"));
    }

    @Test
    public void appLovinManagerLoadsAllAndRebuildsItsBannerForANewActivity() {
        launch();
        AppLovinManager appLovin = AppLovinManager.getInstance();
        appLovin.loadAll();
        idle();
        appLovin.showBanner();
        assertEquals(1, logged(APPLOVIN, "interstitialAd onAdLoaded"));
        assertEquals(1, logged(APPLOVIN, "Rewarded ad is loaded and ready to be displayed!"));

        // In the second activity the frame starts empty, and showBanner builds and loads a new
        // MaxAdView in it.
        MainActivity second = launch();
        idle();
        assertEquals(0, frame(second).getChildCount());
        appLovin.showBanner();
        assertTrue(frame(second).getChildAt(0) instanceof MaxAdView);
        assertEquals(2, logged(APPLOVIN, "bannerAd onAdLoaded"));
    }
}
