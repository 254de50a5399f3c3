package com.google.android.gms.ads.f0;

import com.google.android.gms.ads.m;

/**
 * Stand-in for the ad SDK's rewarded load callback: a() failed, b() loaded.
 */
public abstract class b_2 {
    public abstract void a(m loadAdError);

    public abstract void b(a_2 ad);
}
