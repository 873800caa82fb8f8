// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only what AppLovinManager calls.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import standin.BannerBlock;

/** A plain orange block; the load fails with NO_NETWORK when the device is offline. */
public class MaxAdView extends BannerBlock implements MaxAd {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context, Color.rgb(230, 120, 20));
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        state.load(() -> listener.onAdLoaded(this), () -> listener.onAdLoadFailed(adUnitId, MaxError.NO_NETWORK));
    }
}
