// Stand-in for the Audience Network SDK (an ad service, not rebuilt): only what MetaManager calls.
package com.facebook.ads;

import android.content.Context;

import standin.AdState;

/**
 * What InterstitialAd and RewardedVideoAd share; the load fails with NETWORK_ERROR offline, and a
 * shown or expired ad is invalidated.
 */
public abstract class FullScreenAd<L extends AdListener> implements Ad {
    protected final AdState state;
    protected L listener;

    FullScreenAd(Context context) {
        state = new AdState(context);
    }

    public LoadAdConfig<L> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<L> config) {
        listener = config.listener;
        state.load(() -> listener.onAdLoaded(this), () -> listener.onError(this, AdError.NETWORK_ERROR));
    }

    public boolean isAdLoaded() {
        return state.isReady();
    }

    public boolean isAdInvalidated() {
        return state.isShown() || state.isExpired();
    }

    public void destroy() {
        state.destroy();
    }
}
