package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's load error.
 */
public class m extends a_2 {
    public m(String message) {
        super(message);
    }
}
