// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only what AppLovinManager calls.
package com.applovin.mediation;

public class MaxError {
    public static final MaxError NO_NETWORK = new MaxError(-1000, "No network connection");
    public static final MaxError AD_NOT_READY = new MaxError(-24, "Ad not ready");

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
