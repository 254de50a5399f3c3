/*
 * Keeps at most one loaded ad from the com.google.android.gms.ads classes in one shared instance
 * and shows it when asked. preload starts a load only while nothing is stored. When that load
 * reports an error, or starting it throws, the work passes to
 * InterstitialAdManager2.getInstance().preload(). show records the caller's close listener and
 * fires it at once when no ad is stored. Otherwise the listener fires later from the ad's
 * callbacks, which also empty the slot, so the next show needs a fresh preload.
 */
package com.file.recovery.core;

import android.app.Activity;
import android.util.Log;

import com.file.recovery.RApplication;

/**
 * 插屏广告管理类
 * 加载失败时会调用 InterstitialAdManager2 的 preload 函数
 */
public class FallbackAdManager {

    private static FallbackAdManager instance;
    /**
     * Non-null from the load callback's b until either of the two callbacks registered on the ad
     * in b runs.
     */
    private com.google.android.gms.ads.f0.a_2 interstitialAd;
    private String adUnitId = "YOUR_FALLBACK_AD_UNIT_ID";

    public interface FallbackAdClosedListener {
        void onAdClosed();
    }

    /**
     * Each show overwrites it, and each callback clears it after one call, so only the latest
     * show's listener is ever notified.
     */
    private FallbackAdClosedListener closeListener;

    private FallbackAdManager() {
    }

    public static FallbackAdManager getInstance() {
        if (instance == null) {
            instance = new FallbackAdManager();
        }
        return instance;
    }

    private void loadAd() {
        com.google.android.gms.ads.f_2 adRequest = new com.google.android.gms.ads.f_2.a_2().c();
        // Loads against the application context, so no Activity is needed until show.
        com.google.android.gms.ads.f0.a_2.b(RApplication.getInstance(), adUnitId, adRequest, new com.google.android.gms.ads.f0.b_2() {
            @Override
            public void a(com.google.android.gms.ads.m adError) {
                Log.e("ADError", adError.c());
                interstitialAd = null;

                // 加载失败时改为预加载 InterstitialAdManager2 的广告
                InterstitialAdManager2.getInstance().preload();
            }

            @Override
            public void b(com.google.android.gms.ads.f0.a_2 ad) {
                interstitialAd = ad;
                interstitialAd.c(new com.google.android.gms.ads.l() {
                    @Override
                    public void b() {
                        interstitialAd = null;
                        if (closeListener != null) {
                            closeListener.onAdClosed();
                        }
                        closeListener = null;
                    }

                    @Override
                    public void c(com.google.android.gms.ads.a_2 adError) {
                        interstitialAd = null;
                        if (closeListener != null) {
                            closeListener.onAdClosed();
                        }
                        closeListener = null;
                    }

                    @Override
                    public void e() {

                    }
                });
            }
        });
    }

    public boolean isAdLoaded() {
        return interstitialAd != null;
    }

    public void preload() {
        try {
            if (!isAdLoaded()) {
                loadAd();
            }
        } catch (Exception e) {
            // Only exceptions thrown while starting the load land here; a failed load reports
            // through the callback's a instead.
            interstitialAd = null;
            // 加载出错时改为预加载 InterstitialAdManager2 的广告
            InterstitialAdManager2.getInstance().preload();
            Log.e("ADError", Log.getStackTraceString(e));
        }
    }

    public void show(Activity activity, FallbackAdClosedListener listener) {
        // Stored before e is called so the callbacks registered in loadAd can find it.
        closeListener = listener;
        if (interstitialAd != null) {
            interstitialAd.e(activity);
        } else {
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
