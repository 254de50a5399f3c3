/*
 * Holds at most one rewarded ad for a fixed unit id, loads it on request and gives it up after one
 * use. It differs from the other rewarded loaders in that a failed load, or an exception while
 * starting one, also calls BackupRewardedAdLoader.preload, so AdHelper's fallback chain can move
 * on to that source. show stores the callback before showing; both active listener branches clear
 * rewardedAd, call that callback and drop it. RApplication calls preload after a return from the
 * background.
 */
package com.file.recovery.core;

import android.app.Activity;
import android.util.Log;

import com.file.recovery.RApplication;

public class ExitRewardedAdLoader {
    private static ExitRewardedAdLoader instance;
    /**
     * The unit id used for every load.
     */
    private String adUnitId = "YOUR_EXIT_REWARDED_AD_UNIT_ID";

    private com.google.android.gms.ads.f0.a_2 rewardedAd;
    private ExitLoaderCallback listener;

    private ExitRewardedAdLoader() {

    }

    public static ExitRewardedAdLoader getInstance() {
        if(instance == null) {
            instance = new ExitRewardedAdLoader();
        }

        return instance;
    }

    private void loadAd() {
        com.google.android.gms.ads.f_2 adRequest = new com.google.android.gms.ads.f_2.a_2().c();
        com.google.android.gms.ads.f0.a_2.b(RApplication.getInstance(), adUnitId, adRequest, new com.google.android.gms.ads.f0.b_2() {
            @Override
            public void a(com.google.android.gms.ads.m loadAdError) {
                Log.e("ADError", loadAdError.c());
                rewardedAd = null;

                // Starts loading the backup source so that showFallbackAd has another option after
                // this one failed.
                BackupRewardedAdLoader.getInstance().preload();
            }

            @Override
            public void b(com.google.android.gms.ads.f0.a_2 ad) {
                // isLoaded turns true from here.
                rewardedAd = ad;
                ad.c(new com.google.android.gms.ads.l() {
                    @Override
                    public void b() {
                        // Cleared before calling back, so a callback that checks isLoaded or calls
                        // preload finds the slot empty.
                        rewardedAd = null;

                        if(listener != null) {
                            listener.onDismissed();
                        }
                        listener = null;
                    }

                    @Override
                    public void c(com.google.android.gms.ads.a_2 adError) {
                        rewardedAd = null;

                        if(listener != null) {
                            listener.onDismissed();
                        }
                        listener = null;
                    }

                    @Override
                    public void e() {

                    }
                });
            }
        });
    }

    public boolean isLoaded() {
        return rewardedAd != null;
    }

    public void preload() {
        try {
            // A stored ad is kept, so repeated calls from RApplication do nothing until the ad has
            // been used.
            if (!isLoaded()) {
                loadAd();
            }
        } catch (Exception e) {
            rewardedAd = null;
            // The backup is also started when the request throws before it is sent.
            BackupRewardedAdLoader.getInstance().preload();
            Log.e("ADError", Log.getStackTraceString(e));
        }
    }

    public void show(Activity activity, ExitLoaderCallback listener) {
        this.listener = listener;
        if(rewardedAd != null) {
            // With no ad the callback runs synchronously and reports the same as a closed ad.
            rewardedAd.e(activity);
        } else {
            if(listener != null) {
                listener.onDismissed();
            }
        }
    }

    /**
     * A single callback for both the close and the failure branch.
     */
    public interface ExitLoaderCallback {
        void onDismissed();
    }
}
