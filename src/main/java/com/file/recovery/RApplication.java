/*
 * Keeps one application instance that tracks the activity in front and shows an interstitial from
 * its InterstitialAdManager whenever the whole process returns to the foreground. Activity
 * lifecycle callbacks update currentActivity and keep a count of started activities. Activities
 * whose local class name contains SplashActivity or AdActivity are left out of that count, and the
 * time is recorded when the count drops to zero. onCreate must run first: it publishes the
 * instance, initializes AdHelper, registers the observers and creates the ad manager that those
 * callbacks read.
 */
package com.file.recovery;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.file.recovery.core.AdHelper;
import com.file.recovery.core.ExitRewardedAdLoader;
import com.file.recovery.core.InterstitialAdManager;
import com.file.recovery.core.ResultCallback;
import com.file.recovery.main.MainA;
import com.file.recovery.main.ScanningA;

public class RApplication extends MultiDexApplication implements LifecycleObserver {
    /**
     * The last started activity, and the target of the foreground ad; it is not replaced while the
     * ad manager reports an ad showing.
     */
    private Activity currentActivity;

    private static RApplication instance;
    private InterstitialAdManager adManager;

    /**
     * Counts tracked activities that are between onActivityStarted and onActivityStopped; zero
     * means none of them is visible.
     */
    private int startedCount = 0;
    /**
     * Milliseconds at which startedCount last fell to zero, or -1 when not yet set or cleared by
     * resetBackgroundTime.
     */
    private long backgroundSince = -1;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        adManager.show(currentActivity, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                // Only a true result changes activity state; on false both screens keep their
                // current flags.
                if(success) {
                    if(currentActivity instanceof MainA) {
                        ((MainA) currentActivity).setAdPending(false);
                    }
                    if(currentActivity instanceof ScanningA) {
                        ((ScanningA) currentActivity).setFileOpenAllowed(false);
                    }
                }
            }
        });
    }

    private void registerCallbacks() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Activities started while an ad is on screen are not recorded, so the ad is still
                // aimed at the screen behind it.
                if(!adManager.isShowing()) {
                    currentActivity = activity;
                }

                if(isTrackedActivity(activity)) {
                    // Returning from the background after more than five seconds preloads the next ad
                    if (startedCount == 0 && backgroundSince != -1) {
                        // Only the first tracked start after a full stop measures the gap.
                        // Example: stopped at 10,000 ms and restarted at 16,000 ms gives 6,000 >
                        // 5000, so preload runs; a restart at 14,000 ms gives 4,000 and nothing
                        // loads.
                        long diff = System.currentTimeMillis() - backgroundSince;
                        if (diff > 5000) {
                            ExitRewardedAdLoader.getInstance().preload();
                        }
                    }
                    startedCount++;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if(isTrackedActivity(activity)) {
                    startedCount--;
                    if (startedCount == 0) {
                        // Set only on the transition to zero, so the gap measured later runs from
                        // when the last tracked activity stopped.
                        backgroundSince = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public void resetBackgroundTime() {
        // Makes the next return from the background skip the preload check until another full stop
        // records a new time.
        backgroundSince = -1;
    }

    private boolean isTrackedActivity(Activity activity) {
        // Matches on substrings, so any class whose local name contains either word is left out of
        // startedCount.
        return !activity.getLocalClassName().contains("SplashActivity") &&
                !activity.getLocalClassName().contains("AdActivity");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before AdHelper and the callbacks run, because the ad loaders fetch the
        // context through getInstance.
        instance = this;

        AdHelper.getInstance().initialize(this);

        registerCallbacks();

        // Created after registerCallbacks; adManager is read only in onActivityStarted and
        // onMoveToForeground, which run once activities start.
        adManager = new InterstitialAdManager();
    }

    public void showAd(Activity activity, ResultCallback callback) {
        // Goes through the same shared manager, so a call made while an ad is showing returns
        // without invoking the callback.
        adManager.show(activity, callback);
    }

    public static RApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }
}
