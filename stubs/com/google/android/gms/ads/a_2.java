// Stand-in for the ad service's listener (not rebuilt).
package com.google.android.gms.ads;

public class a_2 {

    /** onAdLoaded. */
    public void b() {
    }
}
