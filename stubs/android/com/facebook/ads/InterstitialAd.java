// Stand-in for Facebook's Audience Network SDK (not served): a() loads, which reports "loaded" to
// the listener on the main thread; b() says whether a load happened; c() shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.a(InterstitialAd.this);
                }
            }
        });
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
    }
}
