// Stand-in for the Audience Network SDK (an ad service, not rebuilt): only what MetaManager calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Initialization is kept per application, as the SDK keeps it per process. */
public class AudienceNetworkAds {
    private static Context initializedApp = null;

    public static boolean isInitialized(Context context) {
        return initializedApp == context.getApplicationContext();
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context.getApplicationContext());
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final String message;

        InitResult(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class InitSettingsBuilder {
        private final Context app;
        private InitListener listener;

        InitSettingsBuilder(Context app) {
            this.app = app;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /** Marks the SDK initialized and posts a successful result. */
        public void initialize() {
            initializedApp = app;
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(new InitResult("Initialized")));
        }
    }
}
