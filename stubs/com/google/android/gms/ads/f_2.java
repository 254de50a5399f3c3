package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad request, which can't be had here. While noFill is set, every
 * full-screen load fails; the app never sets it, only tests do.
 */
public class f_2 {
    public static boolean noFill = false;

    /**
     * The request's builder.
     */
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
