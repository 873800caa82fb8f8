/*
 * Base for the Robolectric ad tests. reset clears the three managers' singletons and saves the
 * default network before each test, and online swaps that network in or out for the loads that
 * start afterwards. launch creates MainActivity, which registers its own callback and initializes
 * the managers, so record must follow it to put the Recorder in place. The idle helpers drive the
 * main looper and its clock, and logged counts exact log messages.
 */
package com.allelor.wangpaijijia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import com.allelor.wangpaijijia.applovin.AppLovinManager;
import com.allelor.wangpaijijia.meta.MainAdManager;
import com.allelor.wangpaijijia.meta.MetaManager;
import com.allelor.wangpaijijia.meta.MetaManagerCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Starts MainActivity as the app does and records what reaches the game's callback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestSupport {
    /**
     * Copy-on-write, so reading it while a callback appends from another thread does not throw
     * ConcurrentModificationException.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void reset() {
        // Cleared so each test builds new managers; otherwise a manager kept from an earlier test
        // would still hold that test's activity and ads.
        MainAdManager._instance = null;
        MetaManager._instance = null;
        AppLovinManager._instance = null;
        connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Robolectric's default connected network, kept so that online(true) can restore it.
        network = connectivity.getActiveNetworkInfo();
    }

    protected void online(boolean on) {
        // With no active network, a load started afterwards posts its failure; loads already
        // started are unchanged.
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    protected MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).create().get();
    }

    /** Replaces MainActivity's callback with one that records every event. */
    protected void record() {
        // Call this after launch, because onCreate registers MainActivity's callback, which would
        // take over again.
        MainAdManager.getInstance().registerCallback(new Recorder());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the next main-looper task, moving the clock to it, and nothing it posts. */
    protected void runNextTask() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    protected void idleFor(long millis) {
        // Moves the clock by millis and runs each task that falls due, such as the 4000 ms
        // retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected FrameLayout frame(MainActivity activity) {
        return activity.findViewById(R.id.ad_frame);
    }

    protected long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(message)).count();
    }

    private class Recorder extends MetaManagerCallback {
        private void add(Object... parts) {
            StringBuilder event = new StringBuilder();
            for (Object part : parts) {
                // Parts are joined by single spaces, so an empty last part leaves a trailing
                // space: 0 and "" give "onUserEarnedReward 0 ".
                event.append(event.length() == 0 ? "" : " ").append(part);
            }
            events.add(event.toString());
        }

        @Override public void onInitializationComplete() { add("onInitializationComplete"); }
        @Override public void onBannerFailedToLoad(int code, String message) { add("onBannerFailedToLoad", code, message); }
        @Override public void onInterstitialFailedToLoad(int code, String message) { add("onInterstitialFailedToLoad", code, message); }
        @Override public void onRewardedFailedToLoad(int code, String message) { add("onRewardedFailedToLoad", code, message); }
        @Override public void onRewardedFailedToShowFullScreenContent(int code, String message, boolean shouldReload) { add("onRewardedFailedToShowFullScreenContent", code, message, shouldReload); }
        @Override public void onRewardedDismissedFullScreenContent() { add("onRewardedDismissedFullScreenContent"); }
        @Override public void onUserEarnedReward(int rewardAmount, String rewardType) { add("onUserEarnedReward", rewardAmount, rewardType); }
    }
}
