// Stand-in helper shared by the ad SDK stand-ins in stubs/ (part of neither SDK): one ad's load
// and show state, with its results posted on the main looper.
package standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class AdState {
    /** A loaded ad expires this long after its load (Audience Network invalidates old ads). */
    private static final long EXPIRY_MILLIS = 60 * 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private boolean loaded = false;
    private boolean shown = false;
    private long loadedAt;

    public AdState(Context context) {
        this.context = context;
    }

    /** Posts loaded, or failed when the context has no connected active network at this call. */
    public void load(Runnable loaded, Runnable failed) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        this.loaded = false;
        shown = false;
        post(network != null && network.isConnected() ? () -> {
            this.loaded = true;
            loadedAt = SystemClock.uptimeMillis();
            loaded.run();
        } : failed);
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isExpired() {
        return loaded && SystemClock.uptimeMillis() - loadedAt >= EXPIRY_MILLIS;
    }

    /** Marks the ad shown and posts its results in order. */
    public void show(Runnable... results) {
        shown = true;
        post(results);
    }

    public void post(Runnable... results) {
        for (Runnable result : results) {
            handler.post(result);
        }
    }

    /** Drops the results not yet delivered. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
    }
}
