// Stand-in for the Audience Network SDK (an ad service, not rebuilt): only what MetaManager calls.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(context);
    }

    /** Posts the completion (the reward), then the close. */
    public void show() {
        state.show(listener::onRewardedVideoCompleted, listener::onRewardedVideoClosed);
    }
}
