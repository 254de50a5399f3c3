package com.google.android.gms.ads.a0;

import android.content.Context;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;

/**
 * Stand-in for the ad SDK's interstitial: c() loads one for a unit, d() sets its callback and e()
 * shows it (FullScreenAd).
 */
public class a_2 extends FullScreenAd {
    public static void c(Context context, final String unitId, f_2 request, final a_3 loadCallback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (f_2.noFill) {
                    loadCallback.a(noFillError(unitId));
                } else {
                    loadCallback.b(new a_2());
                }
            }
        });
    }

    public void d(l callback) {
        this.callback = callback;
    }

    /**
     * The load callback: a() failed, b() loaded.
     */
    public abstract static class a_3 {
        public abstract void a(m loadAdError);

        public abstract void b(a_2 ad);
    }
}
