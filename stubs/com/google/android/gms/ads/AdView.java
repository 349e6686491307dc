// Stand-in for the ad service's banner (not rebuilt): a(request) shows a plain grey bar and then
// tells the listener that an ad has loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private a_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    /** loadAd: the listener hears of it after this call returns. */
    public void a(c_2 request) {
        // Always succeeds whatever the request; the real banner fetches an ad and can fail.
        setBackgroundColor(Color.LTGRAY);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.b();
                }
            }
        });
    }
}
