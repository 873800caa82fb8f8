// Stand-in for the Audience Network SDK (an ad service, not rebuilt): only what MetaManager calls.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;

import standin.BannerBlock;

/** A plain blue block; the load fails with NETWORK_ERROR when the device is offline. */
public class AdView extends BannerBlock implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context, Color.rgb(66, 103, 178));
    }

    public LoadAdConfig<AdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<AdListener> config) {
        AdListener listener = config.listener;
        state.load(() -> listener.onAdLoaded(this), () -> listener.onError(this, AdError.NETWORK_ERROR));
    }
}
