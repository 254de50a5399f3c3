package com.file.recovery.core;

import android.app.Activity;
import android.util.Log;

import com.file.recovery.RApplication;

/**
 * Holds one rewarded ad for its unit. preload fills it, show plays it once, and a failed load
 * leaves it empty with no further source.
 */
public class RewardedAdCache {
    private static RewardedAdCache instance;
    private String adUnitId = "YOUR_REWARDED_CACHE_AD_UNIT_ID";

    private com.google.android.gms.ads.f0.a_2 rewardedAd;
    private RewardedCacheCallback listener;

    private RewardedAdCache() {

    }

    public static RewardedAdCache getInstance() {
        if(instance == null) {
            instance = new RewardedAdCache();
        }

        return instance;
    }

    private void loadAd() {
        com.google.android.gms.ads.f_2 adRequest = new com.google.android.gms.ads.f_2.a_2().c();
        // Loads against the application context, so RApplication must already be created.
        com.google.android.gms.ads.f0.a_2.b(RApplication.getInstance(), adUnitId, adRequest, new com.google.android.gms.ads.f0.b_2() {
            @Override
            public void a(com.google.android.gms.ads.m loadAdError) {
                Log.e("ADError", loadAdError.c());
                rewardedAd = null;
            }

            @Override
            public void b(com.google.android.gms.ads.f0.a_2 ad) {
                rewardedAd = ad;
                // Callbacks attached at load time report to the listener set by the latest show.
                ad.c(new com.google.android.gms.ads.l() {
                    @Override
                    public void b() {
                        // Cleared on dismissal and failure alike, so isLoaded stays false until
                        // the next preload.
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

    /**
     * Requests a load only when no ad is held. An exception while starting is logged and leaves
     * the slot empty.
     */
    public void preload() {
        try {
            if (!isLoaded()) {
                loadAd();
            }
        } catch (Exception e) {
            rewardedAd = null;
            Log.e("ADError", Log.getStackTraceString(e));
        }
    }

    public void show(Activity activity, RewardedCacheCallback listener) {
        // Each call replaces the stored listener.
        this.listener = listener;
        if(rewardedAd != null) {
            rewardedAd.e(activity);
        } else {
            // With no ad, the listener hears "dismissed" at once so the caller proceeds.
            if(listener != null) {
                listener.onDismissed();
            }
        }
    }

    public interface RewardedCacheCallback {
        void onDismissed();
    }
}
