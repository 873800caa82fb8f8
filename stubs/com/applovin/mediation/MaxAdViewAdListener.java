// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only what AppLovinManager calls.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
}
