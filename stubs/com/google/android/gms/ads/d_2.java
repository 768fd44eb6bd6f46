/*
 * Stand-in for the Google Mobile Ads SDK's native ad options (the names the app's code uses).
 */
package com.google.android.gms.ads;

public class d_2 {

    d_2() {
    }

    /** Builder. */
    public static class a_2 {

        public a_2 b(boolean flag) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
