/*
 * Checks the Audience Network path from MainActivity onwards. It covers initialization, the first
 * load of each type, showing and hiding the banner, and showing the full-screen ads and reloading
 * them. It also covers the retry 4 s after a failed load, the move to AppLovin after a second
 * failure, expiry, and recreation of the activity. Outcomes are read from log counts under each
 * manager's tag, from the recorded callback events and from the views in ad_frame. Tests use
 * online to make loads fail and the idle helpers to step the clock.
 */
package com.allelor.wangpaijijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.allelor.wangpaijijia.meta.MainAdManager;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AdView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The Audience Network path, started from MainActivity. */
public class MetaJobsTest extends AdTestSupport {
    private static final String META = "MainAdmob-MetaManager";
    private static final String APPLOVIN = "MainAdmob-AppLovinManager";

    @Test
    public void startInitializesAndLoadsEveryType() {
        MainActivity activity = launch();
        // Read before idle: the test expects two such logs from create alone.
        assertEquals(2, logged("MainActivity", "onInitializationComplete"));
        idle();

        // The message of the result that the Audience Network initialization posts.
        assertEquals(1, logged("FBAudienceNetwork", "Initialized"));
        assertEquals(1, logged(META, "bannerAd onAdLoaded"));
        assertEquals(1, logged(META, "interstitialAd onAdLoaded"));
        assertEquals(1, logged(META, "Rewarded video ad is loaded and ready to be displayed!"));
        // AppLovin is initialized too, even though every Audience Network load succeeds.
        assertTrue(AppLovinSdk.getInstance(activity).isInitialized());
    }

    @Test
    public void bannerShowsAtBottomCentreHidesAndReattaches() {
        FrameLayout frame = frame(launch());
        idle();

        MainAdManager.getInstance().showBanner();
        View banner = frame.getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        MainAdManager.getInstance().hideBanner();
        assertEquals(0, frame.getChildCount());
        MainAdManager.getInstance().showBanner();
        // Hiding detaches the view and showing attaches the same one again; it is loaded only
        // once.
        assertSame(banner, frame.getChildAt(0));
        assertEquals(1, logged(META, "loadBanner"));
    }

    @Test
    public void bannerAskedForBeforeItLoadedIsAttachedWhenTheRetryLoads() {
        online(false);
        FrameLayout frame = frame(launch());
        idle();
        MainAdManager.getInstance().showBanner();
        // The banner has not loaded yet, so nothing is attached.
        assertEquals(0, frame.getChildCount());

        online(true);
        // The retry at 4000 ms loads while online and attaches the banner that was asked for
        // earlier.
        idleFor(4000);
        assertTrue(frame.getChildAt(0) instanceof AdView);
    }

    @Test
    public void interstitialShowsAndANewOneLoadsAfterDismissal() {
        launch();
        idle();
        MainAdManager.getInstance().showInterstitial();
        idle();

        assertEquals(1, logged(META, "Interstitial ad displayed."));
        assertEquals(1, logged(META, "Interstitial ad dismissed."));
        // Two loads: the first one and the one after dismissal.
        assertEquals(2, logged(META, "interstitialAd onAdLoaded"));
    }

    @Test
    public void rewardedVideoRewardsTheCallerAndANewOneLoads() {
        launch();
        record();
        idle();
        MainAdManager.getInstance().showRewardedVideo();
        idle();

        // The completion carries no reward, so the amount 1 and the type "reward" come from the
        // manager.
        assertEquals(Arrays.asList("onUserEarnedReward 1 reward", "onRewardedDismissedFullScreenContent"), events);
        assertEquals(2, logged(META, "Rewarded video ad is loaded and ready to be displayed!"));
    }

    @Test
    public void notReadyAdsReportOnlyWhatTheyShould() throws InterruptedException {
        online(false);
        launch();
        idle();
        record();

        MainAdManager.getInstance().showInterstitial();
        assertEquals(1, logged(META, "Interstitial did not load"));
        MainAdManager.getInstance().showRewardedVideo();
        // Unlike the interstitial, the rewarded failure is not reported at once; it arrives only
        // after a real one-second wait, with shouldReload set to true.
        assertTrue(events.isEmpty());
        Thread.sleep(1000);
        assertEquals(List.of("onRewardedFailedToShowFullScreenContent 1001 The rewarded ad wasn't ready yet. true"), events);
    }

    @Test
    public void expiredAdsAreDroppedAndTheNextShowPlaysANewOne() {
        launch();
        record();
        idle();
        // One hour is the expiry in AdState, so both loaded ads now count as invalidated.
        idleFor(60 * 60 * 1000);

        MainAdManager.getInstance().showInterstitial();
        MainAdManager.getInstance().showRewardedVideo();
        idle();
        MainAdManager.getInstance().showInterstitial();
        MainAdManager.getInstance().showRewardedVideo();
        idle();

        // The first show of each ad drops the expired one and loads another; only the second show
        // plays.
        assertEquals(1, logged(META, "Interstitial ad displayed."));
        assertTrue(events.contains("onUserEarnedReward 1 reward"));
    }

    @Test
    public void failedLoadsReachTheCallerRetryAfter4sThenMoveToAppLovin() {
        online(false);
        launch();
        record();
        idle();
        List<String> failures = Arrays.asList("onBannerFailedToLoad 1000 Network Error",
                "onInterstitialFailedToLoad 1000 Network Error", "onRewardedFailedToLoad 1000 Network Error");
        assertEquals(failures, events);

        // At 3999 ms nothing new has happened; at 4000 ms each retry fails with the same error
        // and, as the second failure, starts the AppLovin load for its type.
        idleFor(3999);
        assertEquals(3, events.size());
        assertEquals(0, logged(APPLOVIN, "loadBanner"));
        idleFor(1);
        assertEquals(failures, events.subList(3, 6));
        assertEquals(1, logged(APPLOVIN, "loadBanner"));
        assertEquals(1, logged(APPLOVIN, "loadInterstitial"));
        assertEquals(1, logged(APPLOVIN, "loadRewarded"));
    }

    @Test
    public void aSuccessfulLoadRestoresTheRetry() {
        online(false);
        launch();
        idle();
        online(true);
        // The retry succeeds online; after that the test expects a later failure to stay with
        // Audience Network.
        idleFor(4000);

        online(false);
        MainAdManager.getInstance().showInterstitial();
        idle();
        // The reload after dismissal fails offline, which is the second failure in all, yet no
        // AppLovin load starts.
        assertEquals(2, logged(META, "Interstitial ad failed to load: Network Error"));
        assertEquals(0, logged(APPLOVIN, "loadInterstitial"));
    }

    @Test
    public void recreationRebuildsTheBannerHiddenInTheNewActivity() {
        MainActivity first = launch();
        idle();
        MainAdManager.getInstance().showBanner();
        View oldBanner = frame(first).getChildAt(0);

        MainActivity second = launch();
        // Creating the second activity already detaches the banner from the first activity's
        // frame.
        assertEquals(0, frame(first).getChildCount());
        idle();
        assertEquals(0, frame(second).getChildCount());
        MainAdManager.getInstance().showBanner();
        assertTrue(frame(second).getChildAt(0) instanceof AdView);
        assertNotSame(oldBanner, frame(second).getChildAt(0));

        // Initialization is logged only once across both activities, and MainActivity's count
        // stays at two.
        assertEquals(1, logged("FBAudienceNetwork", "Initialized"));
        assertEquals(2, logged("MainActivity", "onInitializationComplete"));
    }
}
