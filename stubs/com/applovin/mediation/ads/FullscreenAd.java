// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only what AppLovinManager calls.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import standin.AdState;

/** What MaxInterstitialAd and MaxRewardedAd share; the load fails with NO_NETWORK offline. */
public abstract class FullscreenAd<L extends MaxAdListener> implements MaxAd {
    private final String adUnitId;
    private final AdState state;
    protected L listener;

    FullscreenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        state = new AdState(context);
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        state.load(() -> listener.onAdLoaded(this), () -> listener.onAdLoadFailed(adUnitId, MaxError.NO_NETWORK));
    }

    public boolean isReady() {
        return state.isReady();
    }

    /** Posts the display, then closeResults; an ad that isn't ready posts a display failure. */
    protected void showAd(Runnable... closeResults) {
        if (!state.isReady()) {
            state.post(() -> listener.onAdDisplayFailed(this, MaxError.AD_NOT_READY));
            return;
        }
        state.show(() -> listener.onAdDisplayed(this));
        state.post(closeResults);
    }

    public void destroy() {
        state.destroy();
    }
}
