package com.google.android.gms.ads.f0;

import android.content.Context;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.l;

/**
 * Stand-in for the ad SDK's rewarded ad: b() loads one for a unit, c() sets its callback and e()
 * shows it (FullScreenAd).
 */
public class a_2 extends FullScreenAd {
    public static void b(Context context, final String unitId, f_2 request, final b_2 loadCallback) {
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

    public void c(l callback) {
        this.callback = callback;
    }
}
