/*
 * Keeps one interstitial ad, loaded from a primary unit id with one retry on a second id, and
 * shows it while it is fresh. show reports false at once and starts a load when there is no ad
 * under four hours old. Otherwise it marks showing and displays the ad; both active listener
 * branches clear the ad, report the result and load the next one. The loading flag stops
 * overlapping loads, and showing makes repeated show calls return without calling back.
 */
package com.file.recovery.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Date;

public class InterstitialAdManager {
    private com.google.android.gms.ads.a0.a_2 interstitialAd = null;
    private boolean loading = false;
    private boolean showing = false;

    /**
     * Milliseconds of the last successful load; 0 before any load, when the ad is null anyway.
     */
    private long loadedAt = 0;

    public InterstitialAdManager() {

    }

    // A loaded ad is only used within four hours of loading
    private boolean hasFreshAd() {
        return interstitialAd != null && isWithinHours(4L);
    }

    private void loadAd(Context context) {
        // A load already in flight covers this call.
        if(loading) {
            return;
        }

        // Checked before loading is set, so this early return leaves the flag false.
        if(hasFreshAd()) {
            return;
        }

        loading = true;

        String interstitialAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

        com.google.android.gms.ads.a0.a_2.c(context, interstitialAdId, new com.google.android.gms.ads.f_2.a_2().c(), new com.google.android.gms.ads.a0.a_2.a_3() {
            @Override
            public void a(com.google.android.gms.ads.m interstitialAdLoadAdError) {
                // loading stays true through the retry; loadFallbackAd clears it on each of its
                // paths.
                loadFallbackAd(context);
            }

            @Override
            public void b(com.google.android.gms.ads.a0.a_2 ad) {
                interstitialAd = ad;
                loading = false;

                loadedAt = new Date().getTime();
            }
        });
    }

    private void loadFallbackAd(Context context) {
        // Checked again before the second request; if a fresh ad is already held, only the flag is
        // cleared.
        if(hasFreshAd()) {
            loading = false;
            return;
        }

        String fallbackAdId = "YOUR_FALLBACK_INTERSTITIAL_AD_UNIT_ID";
        com.google.android.gms.ads.a0.a_2.c(context, fallbackAdId, new com.google.android.gms.ads.f_2.a_2().c(), new com.google.android.gms.ads.a0.a_2.a_3() {
            @Override
            public void a(com.google.android.gms.ads.m interstitialAdLoadAdError) {
                loading = false;
            }

            @Override
            public void b(com.google.android.gms.ads.a0.a_2 ad) {
                interstitialAd = ad;
                loading = false;

                loadedAt = new Date().getTime();
            }
        });
    }

    private boolean isWithinHours(long hours) {
        long diffInMilli = new Date().getTime() - loadedAt;

        // Four hours is 14,400,000 ms. Example: loaded at 1,000,000 and checked at 15,000,000
        // gives 14,000,000, still fresh; at 15,500,000 it is 14,500,000 and stale.
        return diffInMilli < hours * 3600000L;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show(Activity activity, ResultCallback callback) {
        if(showing) {
            return;
        }

        if(!hasFreshAd()) {
            // The callback is used without a null check, so callers must pass one; false arrives
            // before any load is attempted.
            callback.onResult(false);
            loadAd(activity);
        } else {
            interstitialAd.d(new com.google.android.gms.ads.l() {
                @Override
                public void b() {
                    // The ad is single-use, so it is dropped before the result is reported and the
                    // replacement load starts.
                    interstitialAd = null;
                    showing = false;
                    callback.onResult(true);

                    loadAd(activity);
                }

                @Override
                public void c(com.google.android.gms.ads.a_2 adError) {
                    Log.d("ADError", "onAdFailedToShowFullScreenContent: " + adError.c());
                    interstitialAd = null;
                    showing = false;
                    callback.onResult(false);

                    loadAd(activity);
                }

                @Override
                public void e() {

                }
            });

            // Set before display, so RApplication's onActivityStarted sees isShowing true while
            // the ad's screen starts.
            showing = true;
            interstitialAd.e(activity);
        }
    }
}
