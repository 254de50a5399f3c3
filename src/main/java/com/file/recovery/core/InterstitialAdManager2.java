/*
 * Runs the same preload, store and show cycle as FallbackAdManager, with its own ad slot, ad unit
 * and listener. A failed load, or a throw while starting one, only logs and empties the slot, and
 * nothing else is preloaded, so when FallbackAdManager falls back here a failure ends the chain. A
 * show with nothing stored calls the listener at once. The two callbacks set on a loaded ad each
 * clear the slot, then call and drop the pending listener.
 */
package com.file.recovery.core;

import android.app.Activity;
import android.util.Log;

import com.file.recovery.RApplication;

/**
 * 插屏广告管理类
 * FallbackAdManager 的广告加载失败时会改为预加载此广告
 */
public class InterstitialAdManager2 {

    private static InterstitialAdManager2 instance;
    /**
     * Shared only with its own callbacks; FallbackAdManager's slot is separate, so both can hold
     * an ad at once.
     */
    private com.google.android.gms.ads.f0.a_2 interstitialAd;
    private String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public interface OnAdClosedListener {
        void onAdClosed();
    }

    private OnAdClosedListener closeListener;

    private InterstitialAdManager2() {
    }

    public static InterstitialAdManager2 getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager2();
        }
        return instance;
    }

    private void loadAd(){
        com.google.android.gms.ads.f_2 adRequest = new com.google.android.gms.ads.f_2.a_2().c();
        com.google.android.gms.ads.f0.a_2.b(RApplication.getInstance(), adUnitId, adRequest, new com.google.android.gms.ads.f0.b_2() {
            @Override
            public void a(com.google.android.gms.ads.m adError) {
                Log.e("ADError",adError.c());
                // Clearing here lets the next preload retry, since preload loads only when this is
                // null.
                interstitialAd = null;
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

    /**
     * 检查广告是否已加载
     */
    public boolean isAdLoaded() {
        return interstitialAd != null;
    }

    /**
     * 预加载广告
     */
    public void preload() {
        try {
            if (!isAdLoaded()) {
                loadAd();
            }
        } catch (Exception e) {
            interstitialAd = null;
            Log.e("ADError",Log.getStackTraceString(e));
        }
    }

    /**
     * 显示广告
     */
    public void show(Activity activity, OnAdClosedListener listener) {
        // Must be stored before e is called so the callbacks registered in loadAd find it.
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
