/*
 * Chooses among several separately loaded full-screen ad sources and reports through a
 * ResultCallback whether one was used. It also passes ad-unit setup and banner requests to the
 * d.c.a classes. Each show method checks its sources in a fixed order and shows the first one
 * whose isLoaded or isAdLoaded is true. The callback gets true after that ad ends and false when
 * none is ready. Most close paths wait 100 ms on a new Handler before calling back, and none of
 * the show methods starts a load.
 */
package com.file.recovery.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;

import ads.sdk.core.listener.AdLoadListener;
import ads.sdk.core.model.AdModel;

import java.util.ArrayList;
import java.util.List;

public class AdHelper {
    /**
     * Stored by initialize.
     */
    private Context context;

    private AdHelper() {

    }

    /**
     * The unit id is applied only when it is non-empty, so a null or empty id leaves the item with
     * just its tag.
     */
    private d.c.a.b_2.d_2 buildItem(String tagName, String unitId) {
        d.c.a.b_2.d_2 item = new d.c.a.b_2.d_2();
        item.d(tagName);

        if(!TextUtils.isEmpty(unitId)) {
            item.c(unitId);
        }

        return item;
    }

    private static AdHelper instance;

    /**
     * Lazily created on first call; synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized AdHelper getInstance() {
        if(instance == null) {
            instance = new AdHelper();
        }

        return instance;
    }

    public void initialize(Context context) {
        this.context = context;

        List<d.c.a.b_2.d_2> items = new ArrayList<>();
        // Both items carry the same tag and differ only in unit id; they are passed on in the
        // order added.
        items.add(buildItem("result_key", "YOUR_RESULT_AD_UNIT_ID_1"));
        items.add(buildItem("result_key", "YOUR_RESULT_AD_UNIT_ID_2"));

        d.c.a.b_2.f().g(context, items);
    }

    public void showFullScreen(Activity activity, ResultCallback callback) {
        // Only RewardedAdLoader is tried here; when it is not loaded, showFallbackAd decides the
        // result, including a false one.
        if(RewardedAdLoader.getInstance().isLoaded()) {
            // The loaders call onDismissed both when the ad closes and when it fails to show, so
            // this path reports true in either case.
            RewardedAdLoader.getInstance().show(activity, new RewardedAdLoader.RewardedLoaderCallback() {
                @Override
                public void onDismissed() {
                    // A Handler built with no Looper binds to the thread that calls onDismissed,
                    // so the callback runs there 100 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null) {
                                callback.onResult(true);
                            }
                        }
                    }, 100);
                }
            });
        } else {
            showFallbackAd(activity, callback);
        }
    }

    /**
     * Order: FallbackAdManager, then RewardedAdCache, then InterstitialAdManager2; the first loaded
     * source wins.
     */
    public void showPreferredAd(Activity activity, ResultCallback callback) {
        if(FallbackAdManager.getInstance().isAdLoaded()) {
            FallbackAdManager.getInstance().show(activity, new FallbackAdManager.FallbackAdClosedListener() {
                @Override
                public void onAdClosed() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null) {
                                callback.onResult(true);
                            }
                        }
                    }, 100);
                }
            });
        } else if(RewardedAdCache.getInstance().isLoaded()) {
            RewardedAdCache.getInstance().show(activity, new RewardedAdCache.RewardedCacheCallback() {
                @Override
                public void onDismissed() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null) {
                                callback.onResult(true);
                            }
                        }
                    }, 100);
                }
            });
        } else if(InterstitialAdManager2.getInstance().isAdLoaded()) {
            // Unlike the other branches, this close reports at once, without the 100 ms delay.
            InterstitialAdManager2.getInstance().show(activity, new InterstitialAdManager2.OnAdClosedListener() {
                @Override
                public void onAdClosed() {
                    if(callback != null) {
                        callback.onResult(true);
                    }
                }
            });
        } else {
            // With no source ready, false is delivered synchronously, before this method returns.
            if(callback != null) {
                callback.onResult(false);
            }
        }
    }

    public void showFallbackAd(Activity activity, ResultCallback callback) {
        // Order: RewardedAdCache, then ExitRewardedAdLoader, then BackupRewardedAdLoader; the
        // first loaded source wins.
        if(RewardedAdCache.getInstance().isLoaded()) {
            RewardedAdCache.getInstance().show(activity, new RewardedAdCache.RewardedCacheCallback() {
                @Override
                public void onDismissed() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null) {
                                callback.onResult(true);
                            }
                        }
                    }, 100);
                }
            });
        } else if(ExitRewardedAdLoader.getInstance().isLoaded()) {
            ExitRewardedAdLoader.getInstance().show(activity, new ExitRewardedAdLoader.ExitLoaderCallback() {
                @Override
                public void onDismissed() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null) {
                                callback.onResult(true);
                            }
                        }
                    }, 100);
                }
            });
        } else if(BackupRewardedAdLoader.getInstance().isLoaded()) {
            BackupRewardedAdLoader.getInstance().show(activity, new BackupRewardedAdLoader.BackupLoaderCallback() {
                @Override
                public void onDismissed() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null) {
                                callback.onResult(true);
                            }
                        }
                    }, 100);
                }
            });
        } else {
            // Every source was empty, so false is reported at once and nothing is shown.
            if(callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Order: FallbackAdManager, then InterstitialAdManager2.
     */
    public void showAlternateAd(Activity activity, ResultCallback callback) {
        if(FallbackAdManager.getInstance().isAdLoaded()) {
            FallbackAdManager.getInstance().show(activity, new FallbackAdManager.FallbackAdClosedListener() {
                @Override
                public void onAdClosed() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null) {
                                callback.onResult(true);
                            }
                        }
                    }, 100);
                }
            });
        } else if(InterstitialAdManager2.getInstance().isAdLoaded()) {
            InterstitialAdManager2.getInstance().show(activity, new InterstitialAdManager2.OnAdClosedListener() {
                @Override
                public void onAdClosed() {
                    // Here both branches delay the callback by 100 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null) {
                                callback.onResult(true);
                            }
                        }
                    }, 100);
                }
            });
        } else {
            // Neither source was loaded, so false is reported synchronously.
            if(callback != null) {
                callback.onResult(false);
            }
        }
    }

    public void showBanner(Context context, FrameLayout bannerHolder, String screenTag, AdModel adModel, boolean useCache, AdLoadListener listener) {
        // A null holder returns without building or requesting a banner, and the listener is never
        // invoked.
        if (bannerHolder == null) {
            return;
        }

        d.c.a.c_2 ad = new d.c.a.c_2(context);
        ad.j(bannerHolder);
        ad.g(adModel);
        ad.i(screenTag);
        ad.h(useCache);
        ad.f(listener);
        d.c.a.b_2.f().h(ad);
    }
}
