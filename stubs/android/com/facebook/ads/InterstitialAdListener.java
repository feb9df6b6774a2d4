// Stand-in for Facebook's Audience Network SDK (not served): the interstitial's extra callbacks.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void d(Ad ad);

    void e(Ad ad);
}
