/*
 * Loads and shows banner, interstitial and rewarded ads through the AppLovin MAX SDK, following
 * the same flow as MetaManager so MainAdManager can move an ad type over to it. The single
 * instance holds one ad object per type, the current activity, a retry counter per type and the
 * banner visibility flag. SDK listener events update that state and are passed on to the one
 * registered MetaManagerCallback. setActivity and registerCallback come before initialize or any
 * load, because the ad objects and the banner frame are built from _activity. A failed load is
 * retried once on the main looper after a delay, and the next failure in a row sends the type's
 * WithAllTry event instead.
 */
package com.allelor.wangpaijijia.applovin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.allelor.wangpaijijia.R;
import com.allelor.wangpaijijia.meta.MetaManagerCallback;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AppLovinManager {

    private String TAG = "MainAdmob-AppLovinManager";

    public static AppLovinManager _instance = null;
    /**
     * Creates the shared instance on the first call, without synchronization.
     */
    public static AppLovinManager getInstance() {
        if (_instance == null) {
            _instance = new AppLovinManager();
        }
        return _instance;
    }

    /**
     * Created by loadBanner and set back to null when a banner load fails or setActivity rebuilds
     * it; while it is null, showBanner and hideBanner leave the layout alone.
     */
    private MaxAdView _adView = null;
    /**
     * Built on the first loadInterstitial and never replaced, so failures and hides call loadAd
     * again on the same object.
     */
    private MaxInterstitialAd _interstitialAd = null;
    /**
     * Obtained on the first loadRewarded and reused for every later load, like the interstitial
     * object.
     */
    private MaxRewardedAd _rewardedAd = null;

    private Activity _activity = null;

    /**
     * A null or empty ad unit id makes loadAll and the matching load method skip that ad type.
     */
    private String _bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    private String _interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private String _rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";

    /**
     * Counts consecutive failed loads per type; a successful onAdLoaded puts its counter back to
     * 0, and nothing else resets it.
     */
    private int _bannerRetryCounter = 0;
    private int _interstitialRetryCounter = 0;
    private int _rewardedRetryCounter = 0;

    /**
     * The same schedule as MetaManager: one retry 4 s after the first failure, WithAllTry on the
     * second.
     */
    private int _bannerRetryMaxCount = 2;
    private int _interstitialRetryMaxCount = 2;
    private int _rewardedRetryMaxCount = 2;

    /**
     * Records whether the banner should be visible, so onAdLoaded can attach a banner asked for
     * before it arrived.
     */
    private boolean _isBannerShow = false;

    /**
     * Every use is null-checked, so events are dropped while no callback is registered.
     */
    private MetaManagerCallback _metaManagerCallback = null;

    /**
     * Replaces any earlier callback; only one is held at a time.
     */
    public void registerCallback(MetaManagerCallback metaManagerCallback) {
        _metaManagerCallback = metaManagerCallback;
    }

    /**
     * As MetaManager.setActivity: an existing banner is detached, destroyed and rebuilt for the new
     * activity, hidden until showBanner. Interstitial and rewarded ads are kept.
     */
    public void setActivity(Activity activity) {
        // A banner is rebuilt only if it was made for an earlier activity; on the first call
        // _activity is still null, so nothing is loaded.
        boolean shouldReloadBanner = false;
        if (_activity != null && _adView != null) {
            // Detaching looks up ad_frame in the old activity, so it has to run before _activity
            // is replaced.
            detachBanner();
            _adView.destroy();
            _adView = null;
            _isBannerShow = false;

            shouldReloadBanner = true;
        }
        _activity = activity;

        if (shouldReloadBanner) {
            loadBanner();
        }
    }

    /**
     * As MetaManager.initialize: completion is reported right away, also when the SDK was already
     * initialized.
     */
    public void initialize() {
        // The SDK is looked up with _activity as its context, so setActivity has to be called
        // first.
        AppLovinSdk sdk = AppLovinSdk.getInstance(_activity);
        if (!sdk.isInitialized()) {
            // The init listener only logs, and nothing here waits for it.
            sdk.initializeSdk(configuration -> Log.d(TAG, "AppLovin SDK initialized"));
        }

        if (_metaManagerCallback != null) {
            _metaManagerCallback.onInitializationComplete();
        }
    }

    public void loadAll() {
        if (_bannerAdUnitId != null && !"".equals(_bannerAdUnitId)) {
            loadBanner();
        }
        if (_interstitialAdUnitId != null && !"".equals(_interstitialAdUnitId)) {
            loadInterstitial();
        }
        if (_rewardedAdUnitId != null && !"".equals(_rewardedAdUnitId)) {
            loadRewarded();
        }
    }

    /**
     * Expects _adView to be null, as MetaManager.loadBanner does.
     */
    public void loadBanner() {
        Log.i(TAG, "loadBanner");

        if (_bannerAdUnitId == null || "".equals(_bannerAdUnitId)) {
            Log.i(TAG, "loadBanner _bannerAdUnitId = null");
            return;
        }

        // A new view is made on every call. The listener below works on the _adView field, not on
        // this object, so the field must still hold this view when its events arrive.
        _adView = new MaxAdView(_bannerAdUnitId, _activity);
        _adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.i(TAG, "bannerAd onAdLoaded");

                // Attaches the banner if showBanner was called while it was still loading;
                // showBanner only adds a view that has no parent, so it is not added twice.
                if (_isBannerShow) {
                    showBanner();
                }
                _bannerRetryCounter = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(TAG, "bannerAd onAdLoadFailed " + error.getMessage());

                // The failed view is detached, destroyed and dropped, so the retry's loadBanner
                // builds a fresh one. _isBannerShow is kept, so a banner asked for earlier appears
                // once a retry loads.
                detachBanner();
                _adView.destroy();
                _adView = null;

                if (_metaManagerCallback != null) {
                    _metaManagerCallback.onBannerFailedToLoad(error.getCode(), error.getMessage());
                }

                delayCallLoadBanner();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) { }

            @Override
            public void onAdHidden(MaxAd ad) { }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Display failures are only reported; no reload is started.
                if (_metaManagerCallback != null) {
                    _metaManagerCallback.onBannerDisplayFailed(error.getCode(), error.getMessage());
                }
            }
        });
        _adView.loadAd();
    }

    /**
     * Trace with the max of 2: the first failure makes the counter 1, which is below 2, so
     * loadBanner is posted after retryDelay(1) = 4000 ms. A second failure in a row makes it 2 and
     * sends onBannerFailedToLoadWithAllTry with no retry. Only a successful load resets the
     * counter, so any later failure also reports WithAllTry at once.
     */
    private void delayCallLoadBanner() {
        _bannerRetryCounter += 1;

        if (_bannerRetryCounter >= _bannerRetryMaxCount) {
            if (_metaManagerCallback != null) {
                _metaManagerCallback.onBannerFailedToLoadWithAllTry();
            }
            return;
        }

        long delay = retryDelay(_bannerRetryCounter);
        Log.i(TAG, "delayCallLoadBanner " + delay);
        // Posted to the main looper so the retry, which creates a view, runs on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadBanner, delay);
    }

    /**
     * As MetaManager.showBanner: the layout must contain a FrameLayout with id ad_frame.
     */
    public void showBanner() {
        _isBannerShow = true;

        // The parent check stops the view being added twice. Because loadBanner creates the view
        // at once, the view is attached as soon as it exists, even before it has loaded.
        if (_adView != null && _adView.getParent() == null) {
            ((FrameLayout) _activity.findViewById(R.id.ad_frame)).addView(_adView,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER));
        }
    }

    /**
     * Only detaches the view; the loaded banner is kept for the next showBanner.
     */
    public void hideBanner() {
        _isBannerShow = false;
        detachBanner();
    }

    /**
     * Removes the view from ad_frame of the current activity only if it has a parent; the view
     * object itself is kept.
     */
    private void detachBanner() {
        if (_adView != null && _adView.getParent() != null) {
            ((FrameLayout) _activity.findViewById(R.id.ad_frame)).removeView(_adView);
        }
    }

    /**
     * The ad object is made once and loaded again after each hide or failure.
     */
    public void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");

        if (_interstitialAdUnitId == null || "".equals(_interstitialAdUnitId)) {
            Log.i(TAG, "loadInterstitial _interstitialAdUnitId = null");
            return;
        }

        if (_interstitialAd == null) {
            _interstitialAd = new MaxInterstitialAd(_interstitialAdUnitId, _activity);
            _interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.i(TAG, "interstitialAd onAdLoaded");

                    _interstitialRetryCounter = 0;
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e(TAG, "Interstitial ad failed to load: " + error.getMessage());

                    // The app is told about every failed attempt, including the one just before
                    // WithAllTry.
                    if (_metaManagerCallback != null) {
                        _metaManagerCallback.onInterstitialFailedToLoad(error.getCode(), error.getMessage());
                    }

                    delayCallLoadInterstitial();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.i(TAG, "Interstitial ad displayed.");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.i(TAG, "Interstitial ad hidden.");

                    // The next load starts as soon as the ad closes, so a later showInterstitial
                    // can find a ready ad. The hide itself is not passed to the callback.
                    loadInterstitial();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // Only reported; no reload is started after a failed display.
                    if (_metaManagerCallback != null) {
                        _metaManagerCallback.onInterstitialFailedToShowFullScreenContent(error.getCode(), error.getMessage());
                    }
                }
            });
        }
        _interstitialAd.loadAd();
    }

    private void delayCallLoadInterstitial() {
        _interstitialRetryCounter += 1;

        if (_interstitialRetryCounter >= _interstitialRetryMaxCount) {
            if (_metaManagerCallback != null) {
                _metaManagerCallback.onInterstitialFailedToLoadWithAllTry();
            }
            return;
        }

        long delay = retryDelay(_interstitialRetryCounter);
        Log.i(TAG, "delayCallLoadInterstitial " + delay);
        new Handler(Looper.getMainLooper()).postDelayed(this::loadInterstitial, delay);
    }

    /**
     * When no ad is ready this only logs, as MetaManager.showInterstitial does.
     */
    public void showInterstitial() {
        if (_interstitialAd != null && _interstitialAd.isReady()) {
            _interstitialAd.showAd();
        } else {
            Log.i(TAG, "Interstitial did not load");
        }
    }

    /**
     * The ad object is made once and loaded again after each hide or failure.
     */
    public void loadRewarded() {
        Log.i(TAG, "loadRewarded");

        if (_rewardedAdUnitId == null || "".equals(_rewardedAdUnitId)) {
            Log.i(TAG, "loadRewarded _rewardedAdUnitId = null");
            return;
        }

        if (_rewardedAd == null) {
            _rewardedAd = MaxRewardedAd.getInstance(_rewardedAdUnitId, _activity);
            _rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.d(TAG, "Rewarded ad is loaded and ready to be displayed!");

                    _rewardedRetryCounter = 0;
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e(TAG, "Rewarded ad failed to load: " + error.getMessage());

                    if (_metaManagerCallback != null) {
                        _metaManagerCallback.onRewardedFailedToLoad(error.getCode(), error.getMessage());
                    }

                    delayCallLoadRewarded();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.d(TAG, "Rewarded ad displayed.");
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if (_metaManagerCallback != null) {
                        _metaManagerCallback.onUserEarnedReward(reward.getAmount(), reward.getLabel());
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.d(TAG, "Rewarded ad hidden.");

                    // As MetaManager: the next ad starts loading before the dismissal is reported.
                    loadRewarded();

                    if (_metaManagerCallback != null) {
                        _metaManagerCallback.onRewardedDismissedFullScreenContent();
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    if (_metaManagerCallback != null) {
                        // should_reload is true here as in the not-ready case, but this manager
                        // starts no reload after a display failure.
                        _metaManagerCallback.onRewardedFailedToShowFullScreenContent(error.getCode(), error.getMessage(), true);
                    }
                }
            });
        }
        _rewardedAd.loadAd();
    }

    /**
     * Same two-attempt schedule as delayCallLoadBanner: the first failure retries after 4000 ms,
     * and the second in a row sends onRewardedFailedToLoadWithAllTry.
     */
    private void delayCallLoadRewarded() {
        _rewardedRetryCounter += 1;

        if (_rewardedRetryCounter >= _rewardedRetryMaxCount) {
            if (_metaManagerCallback != null) {
                _metaManagerCallback.onRewardedFailedToLoadWithAllTry();
            }
            return;
        }

        long delay = retryDelay(_rewardedRetryCounter);
        Log.i(TAG, "delayCallLoadRewarded " + delay);
        new Handler(Looper.getMainLooper()).postDelayed(this::loadRewarded, delay);
    }

    /**
     * Not ready: reported as MetaManager.showRewardedVideo reports it, 100 ms later on the Timer's
     * thread, with code 1001 and should_reload = true.
     */
    public void showRewardedVideo() {
        if (_rewardedAd == null || !_rewardedAd.isReady()) {
            if (_metaManagerCallback != null) {
                // A new Timer is made on each call, and cancelling it inside run ends its thread
                // after the single report.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        _metaManagerCallback.onRewardedFailedToShowFullScreenContent(1001, "The rewarded ad wasn't ready yet.", true);
                        timer.cancel();
                    }
                }, 100);
            }

            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        } else {
            _rewardedAd.showAd();
        }
    }

    /**
     * MetaManager's schedule: 2^(counter+1) seconds with the exponent capped at 6, so 4 s after the
     * first failure.
     */
    private static long retryDelay(int counter) {
        // Counter 1 gives 2^2 = 4 s = 4000 ms. Counter 2 would give 8000 ms, and the cap of 6
        // would apply from counter 5 at 64000 ms, but with the max of 2 only counter 1 reaches
        // this method.
        return TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, counter + 1)));
    }

}
