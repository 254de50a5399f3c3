package com.file.recovery.core;

import android.app.Activity;
import android.util.Log;

import com.file.recovery.RApplication;

/**
 * Holds one rewarded ad for its unit. preload fills it, and show plays it once before it is
 * cleared.
 */
public class RewardedAdLoader {
    private static RewardedAdLoader instance;
    private String adUnitId = "YOUR_REWARDED_AD_UNIT_ID";

    private com.google.android.gms.ads.f0.a_2 rewardedAd;
    private RewardedLoaderCallback listener;

    private RewardedAdLoader() {

    }

    public static RewardedAdLoader getInstance() {
        if(instance == null) {
            instance = new RewardedAdLoader();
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

                // On a load failure the backup loader becomes the next source.
                BackupRewardedAdLoader.getInstance().preload();
            }

            @Override
            public void b(com.google.android.gms.ads.f0.a_2 ad) {
                rewardedAd = ad;
                // These callbacks are attached at load time and report to whichever listener the
                // latest show stored.
                ad.c(new com.google.android.gms.ads.l() {
                    @Override
                    public void b() {
                        // Cleared on both dismissal and failure, so isLoaded stays false until
                        // preload runs again.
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
     * Loads only when no ad is held.
     */
    public void preload() {
        try {
            if (!isLoaded()) {
                loadAd();
            }
        } catch (Exception e) {
            rewardedAd = null;
            // An exception while starting the load also falls over to the backup loader.
            BackupRewardedAdLoader.getInstance().preload();
            Log.e("ADError", Log.getStackTraceString(e));
        }
    }

    public void show(Activity activity, RewardedLoaderCallback listener) {
        // Each call replaces the stored listener.
        this.listener = listener;
        if(rewardedAd != null) {
            rewardedAd.e(activity);
        } else {
            // With no ad, the listener is told "dismissed" immediately so the caller can continue.
            if(listener != null) {
                listener.onDismissed();
            }
        }
    }

    public interface RewardedLoaderCallback {
        void onDismissed();
    }
}
