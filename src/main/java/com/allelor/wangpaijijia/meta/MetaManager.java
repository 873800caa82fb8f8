/*
 * Loads and shows banner, interstitial and rewarded ads through the Meta Audience Network SDK for
 * the single shared instance. Across calls it keeps one ad object per type, the current activity,
 * a retry counter per type and whether the banner should be visible. SDK listener events update
 * that state and are passed on to the one registered MetaManagerCallback. setActivity and
 * registerCallback come first, then initialize and loadAll. A failed load is retried once on the
 * main looper after 4 s, and a second failure in a row sends the type's WithAllTry event instead
 * of retrying.
 */
package com.allelor.wangpaijijia.meta;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.allelor.wangpaijijia.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MetaManager {

    private String TAG = "MainAdmob-MetaManager";

    public static MetaManager _instance = null;
    public static MetaManager getInstance() {
        if (_instance == null) {
            _instance = new MetaManager();
        }
        return _instance;
    }

    /**
     * Null whenever no banner exists: before the first load, after a failed load, and while
     * setActivity rebuilds it. showBanner and hideBanner return early while it is null.
     */
    private AdView _adView = null;
    /**
     * Replaced by a new object on each loadInterstitial. Dismissal, an error or an expired ad
     * first destroy the old object and set the field to null.
     */
    private InterstitialAd _interstitialAd = null;
    private RewardedVideoAd _rewardedAd = null;

    private Activity _activity = null;

    private String _bannerKey = "YOUR_BANNER_PLACEMENT_ID";
    private String _interstitialKey = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    private String _rewardedKey = "YOUR_REWARDED_PLACEMENT_ID";

    /**
     * Counts consecutive load failures per type; a successful onAdLoaded is the only reset.
     */
    private int _bannerRetryCounter = 0;
    private int _interstitialRetryCounter = 0;
    private int _rewardedRetryCounter = 0;

    /**
     * With 2, one delayed retry is made, and the next failure in a row ends retrying for that
     * type.
     */
    private int _bannerRetryMaxCount = 2;
    private int _interstitialRetryMaxCount = 2;
    private int _rewardedRetryMaxCount = 2;

    /**
     * Set by showBanner even before a view exists, so onAdLoaded can attach the banner later.
     * MainAdManager reads it through getIsBannerShow.
     */
    private boolean _isBannerShow = false;

    /**
     * When true, turns on the SDK debugger at initialize and registers DEBUG_DEVICE_ID as a test
     * device before each load.
     */
    private boolean DEBUG = false;
    private String DEBUG_DEVICE_ID = "";

    private MetaManagerCallback _metaManagerCallback = null;

    public void registerCallback(MetaManagerCallback metaManagerCallback) {
        _metaManagerCallback = metaManagerCallback;
    }

    /**
     * Rebuilds a banner that belonged to the previous activity: it is removed from that activity's
     * frame, destroyed, and loaded again for the new one, hidden until showBanner. The removal
     * uses the old _activity, so the field is replaced only afterwards. Interstitial and rewarded
     * objects are left as they are.
     */
    public void setActivity(Activity activity) {

        boolean shouldReloadBanner = false;
        if (_activity != null) {
            if (_adView != null) {
                if (_adView.getParent() != null) {
                    ((FrameLayout) _activity.findViewById(R.id.ad_frame)).removeView(_adView);
                }
                _adView.destroy();
                _adView = null;
                _isBannerShow = false;

                shouldReloadBanner = true;
            }
        }
        _activity = activity;

        if (shouldReloadBanner) {
            loadBanner();
        }
    }

    public void initialize() {
        // SDK setup runs only while the SDK reports that it is not initialized; after that,
        // initialize only repeats the completion report.
        if (!AudienceNetworkAds.isInitialized(_activity)) {
            if (DEBUG) {
                AdSettings.turnOnSDKDebugger(_activity);
            }

            AdSettings.setDataProcessingOptions(new String[] {});

            // FBAudienceNetwork Initialization
            AudienceNetworkAds.buildInitSettings(_activity)
                .withInitListener(this::onInitialized)
                .initialize();
        }

        // Completion is reported synchronously, without waiting for onInitialized, and also when
        // the SDK was already initialized.
        if (_metaManagerCallback != null) {
            _metaManagerCallback.onInitializationComplete();
        }
    }

    // Called when initialization completed.
    private void onInitialized(AudienceNetworkAds.InitResult initResult) {
        Log.d("FBAudienceNetwork", initResult.getMessage());
    }

    /**
     * Loads each type that has a non-empty placement key; loadRewarded does nothing if a rewarded
     * ad object already exists.
     */
    public void loadAll() {
        if (_bannerKey != null && !"".equals(_bannerKey)) {
            loadBanner();
        }
        if (_interstitialKey != null && !"".equals(_interstitialKey)) {
            loadInterstitial();
        }
        if (_rewardedKey != null && !"".equals(_rewardedKey)) {
            loadRewarded();
        }
    }

    /**
     * Builds a new banner 50 dp high on every call and loads it. The listener works on the _adView
     * field, so it expects the field to still hold this view when events arrive.
     */
    private void loadBanner() {
        Log.i(TAG, "loadBanner");

        if (_bannerKey == null || "".equals(_bannerKey)) {
            Log.i(TAG, "loadBanner _bannerKey = null");
            return;
        }

        _adView = new AdView(_activity, _bannerKey, AdSize.BANNER_HEIGHT_50);

        AdListener bannerAdsListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "bannerAd onError " + adError.getErrorMessage());

                // The failed view is removed from the frame, destroyed and dropped, so showBanner
                // and hideBanner skip it and the retry builds a new one. _isBannerShow stays as it
                // was.
                if (_adView.getParent() != null) {
                    ((FrameLayout) _activity.findViewById(R.id.ad_frame)).removeView(_adView);
                }
                _adView.destroy();
                _adView = null;

                if (_metaManagerCallback != null) {
                    _metaManagerCallback.onBannerFailedToLoad(adError.getErrorCode(), adError.getErrorMessage());
                }

                delayCallLoadBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i(TAG, "bannerAd onAdLoaded");

                // Attaches a banner that showBanner asked for before the load finished.
                if (_isBannerShow) {
                    showBanner();
                }

                _bannerRetryCounter = 0;
            }

            @Override
            public void onAdClicked(Ad ad) { }

            @Override
            public void onLoggingImpression(Ad ad) { }
        };
        if (DEBUG) {
            AdSettings.addTestDevice(DEBUG_DEVICE_ID);
        }
        _adView.loadAd(_adView.buildLoadAdConfig().withAdListener(bannerAdsListener).build());
    }

    /**
     * Trace with the max of 2: the first failure makes the counter 1, so loadBanner is posted
     * after 2^min(6, 2) = 4 s = 4000 ms. A second failure in a row makes it 2 and sends
     * onBannerFailedToLoadWithAllTry instead. Only a successful load resets the counter, so every
     * later failure also reports WithAllTry at once.
     */
    private void delayCallLoadBanner() {
        _bannerRetryCounter += 1;

        if (_bannerRetryCounter >= _bannerRetryMaxCount) {
            if (_metaManagerCallback != null) {
                _metaManagerCallback.onBannerFailedToLoadWithAllTry();
            }
            return;
        }

        long delay = TimeUnit.SECONDS.toMillis(
                (long) Math.pow(2, Math.min(6, _bannerRetryCounter + 1)));
        Log.i(TAG, "delayCallLoadBanner " + delay);
        // Posted to the main looper so the retry creates its view on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        }, delay);
    }

    /**
     * Adds the view to the ad_frame FrameLayout of the current activity, at the bottom centre, and
     * the parent check stops it being added twice. The view is attached even before it has
     * finished loading.
     */
    public void showBanner() {
        _isBannerShow = true;

        if (_adView == null) {
            return;
        }

        if (_adView.getParent() == null) {
            FrameLayout rootView = _activity.findViewById(R.id.ad_frame);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER);
            rootView.addView(_adView, layoutParams);
        }
    }

    /**
     * Only removes the view from the layout; the banner is kept, so the next showBanner can attach
     * it at once.
     */
    public void hideBanner() {
        _isBannerShow = false;

        if (_adView == null) {
            return;
        }

        if (_adView.getParent() != null) {
            ((FrameLayout) _activity.findViewById(R.id.ad_frame)).removeView(_adView);
        }
    }

    /**
     * MainAdManager reads this before hiding the banner, to decide whether the AppLovin banner
     * should be shown.
     */
    public boolean getIsBannerShow() {
        return _isBannerShow;
    }

    /**
     * Builds a new interstitial object on each call and stores it in the field. The other callers
     * in this class destroy and null the old object first.
     */
    private void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");

        if (_interstitialKey == null || "".equals(_interstitialKey)) {
            Log.i(TAG, "loadInterstitial _interstitialKey = null");
            return;
        }

        _interstitialAd = new InterstitialAd(_activity, _interstitialKey);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG,"Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG,"Interstitial ad dismissed.");

                // The shown ad is destroyed and the next one loads at once, so a later
                // showInterstitial can find it ready. The dismissal is not passed to the callback.
                _interstitialAd.destroy();
                _interstitialAd = null;
                loadInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG,"Interstitial ad failed to load: " + adError.getErrorMessage());

                // Destroyed and nulled before the delayed retry, which builds a new object. The
                // callback hears of every failed attempt, including the one before WithAllTry.
                _interstitialAd.destroy();
                _interstitialAd = null;

                if (_metaManagerCallback != null) {
                    _metaManagerCallback.onInterstitialFailedToLoad(adError.getErrorCode(), adError.getErrorMessage());
                }

                delayCallLoadInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i(TAG, "interstitialAd onAdLoaded");

                _interstitialRetryCounter = 0;
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG,"Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG,"Interstitial ad impression logged!");
            }
        };
        if (DEBUG) {
            AdSettings.addTestDevice(DEBUG_DEVICE_ID);
        }
        _interstitialAd.loadAd(_interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Same two-attempt schedule as delayCallLoadBanner: a retry after 4000 ms, then
     * onInterstitialFailedToLoadWithAllTry on the second failure in a row.
     */
    private void delayCallLoadInterstitial() {
        _interstitialRetryCounter += 1;

        if (_interstitialRetryCounter >= _interstitialRetryMaxCount) {
            if (_metaManagerCallback != null) {
                _metaManagerCallback.onInterstitialFailedToLoadWithAllTry();
            }
            return;
        }

        long delay = TimeUnit.SECONDS.toMillis(
                (long) Math.pow(2, Math.min(6, _interstitialRetryCounter + 1)));
        Log.i(TAG, "delayCallLoadInterstitial " + delay);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
            }
        }, delay);
    }

    /**
     * When no valid ad is ready this only logs; an expired ad is also dropped and a new one loads.
     * No failure callback is sent, unlike showRewardedVideo.
     */
    public void showInterstitial() {
        if (_interstitialAd != null && _interstitialAd.isAdLoaded()) {
            if (_interstitialAd.isAdInvalidated()) {
                Log.i(TAG, "Interstitial not validated");
                _interstitialAd.destroy();
                _interstitialAd = null;
                loadInterstitial();
            } else {
                _interstitialAd.show();
            }
        } else {
            Log.i(TAG, "Interstitial did not load");
        }
    }

    private void loadRewarded() {
        Log.i(TAG, "loadRewarded");

        if (_rewardedKey == null || "".equals(_rewardedKey)) {
            Log.i(TAG, "loadRewarded _rewardedKey = null");
            return;
        }

        // While an ad object exists (loading or loaded), further calls start no new load. onError,
        // onRewardedVideoClosed and showRewardedVideo (for an expired ad) null it to allow reloading.
        if (_rewardedAd == null) {
            _rewardedAd = new RewardedVideoAd(_activity, _rewardedKey);
            RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(TAG,"Rewarded video ad failed to load: " + adError.getErrorMessage());

                    // Nulling the field lets the delayed loadRetry get past the null guard in
                    // loadRewarded and build a new ad.
                    _rewardedAd.destroy();
                    _rewardedAd = null;

                    if (_metaManagerCallback != null) {
                        _metaManagerCallback.onRewardedFailedToLoad(adError.getErrorCode(), adError.getErrorMessage());
                    }

                    delayCallLoadRewarded();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG,"Rewarded video ad is loaded and ready to be displayed!");

                    _rewardedRetryCounter = 0;
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG,"Rewarded video ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG,"Rewarded video ad impression logged!");
                }

                // This listener gives no reward details, so a fixed amount of 1 and the label
                // "reward" are reported once the video completes.
                @Override
                public void onRewardedVideoCompleted() {
                    Log.d(TAG,"The user earned the reward.");

                    if (_metaManagerCallback != null) {
                        _metaManagerCallback.onUserEarnedReward(1, "reward");
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                    Log.d(TAG,"Rewarded video ad closed!");

                    // Destroyed and nulled first so the loadRewarded just below gets past its null
                    // guard; the new load starts before the dismissal is reported.
                    _rewardedAd.destroy();
                    _rewardedAd = null;

                    loadRewarded();

                    if (_metaManagerCallback != null) {
                        _metaManagerCallback.onRewardedDismissedFullScreenContent();
                    }
                }
            };
            if (DEBUG) {
                AdSettings.addTestDevice(DEBUG_DEVICE_ID);
            }
            _rewardedAd.loadAd(_rewardedAd.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build());
        }
    }

    /**
     * Same schedule again: a retry after 4000 ms on the first failure, then
     * onRewardedFailedToLoadWithAllTry on the second in a row.
     */
    private void delayCallLoadRewarded() {
        _rewardedRetryCounter += 1;

        if (_rewardedRetryCounter >= _rewardedRetryMaxCount) {
            if (_metaManagerCallback != null) {
                _metaManagerCallback.onRewardedFailedToLoadWithAllTry();
            }
            return;
        }

        long delay = TimeUnit.SECONDS.toMillis(
                (long) Math.pow(2, Math.min(6, _rewardedRetryCounter + 1)));
        Log.i(TAG, "delayCallLoadRewarded " + delay);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewarded();
            }
        }, delay);
    }

    /**
     * Shows the ad only when it exists, has loaded and has not expired. Otherwise the failure is
     * reported 100 ms later on the Timer's own thread, not the main thread, with code 1001 and
     * should_reload = true.
     */
    public void showRewardedVideo() {
        if (_rewardedAd == null || !_rewardedAd.isAdLoaded() || _rewardedAd.isAdInvalidated()) {
            // Only a loaded but expired ad is dropped and reloaded. An ad that is still loading is
            // left alone so its load continues, and when no object exists at all, nothing is
            // started here.
            if (_rewardedAd != null && _rewardedAd.isAdLoaded() && _rewardedAd.isAdInvalidated()) {
                _rewardedAd.destroy();
                _rewardedAd = null;
                loadRewarded();
            }
            if (_metaManagerCallback != null) {
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        _metaManagerCallback.onRewardedFailedToShowFullScreenContent(1001, "The rewarded ad wasn't ready yet.", true);
                        // Cancelling inside run ends the timer's thread after its one report.
                        timer.cancel();
                    }
                };
                timer.schedule(task, 100);
            }

            Log.d(TAG,"The rewarded ad wasn't ready yet.");
        } else {
            _rewardedAd.show();
        }
    }

}
