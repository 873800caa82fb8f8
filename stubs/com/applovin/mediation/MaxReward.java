// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only what AppLovinManager calls.
package com.applovin.mediation;

/** The ad unit's reward is set on the service; the stand-in gives the SDK's default one. */
public class MaxReward {
    public static final MaxReward DEFAULT = new MaxReward(0, "");

    private final int amount;
    private final String label;

    public MaxReward(int amount, String label) {
        this.amount = amount;
        this.label = label;
    }

    public int getAmount() {
        return amount;
    }

    public String getLabel() {
        return label;
    }
}
