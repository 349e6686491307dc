// Stand-in for the ad service's full-screen ad (not rebuilt): a() says one is loaded and ready,
// b() shows it as a plain dark placeholder that a tap closes, and the next one is then ready.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

public class InterstitialAd {

    private final Activity activity;
    /**
     * Starts true, so a() holds with no load; the ad service's isLoaded is false until loadAd
     * completes.
     */
    private boolean loaded = true;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    /** isLoaded. */
    public boolean a() {
        return loaded;
    }

    /** show. */
    public void b() {
        loaded = false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loaded = true;
            }
        });
        dialog.setContentView(placeholder);
        dialog.show();
    }
}
