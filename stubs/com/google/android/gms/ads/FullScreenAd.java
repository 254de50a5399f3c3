package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in part shared by the SDK's two full-screen ads (a0.a_2 and f0.a_2). Like the SDK, it
 * reports on the main thread after the caller has returned: a load hands back an ad for its unit,
 * or a load error naming the unit while f_2.noFill is set; a show reports shown, then dismissed.
 */
public abstract class FullScreenAd {
    protected l callback;

    protected static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }

    protected static m noFillError(String unitId) {
        return new m("No fill for ad unit " + unitId);
    }

    public void e(Activity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.e();
                    callback.b();
                }
            }
        });
    }
}
