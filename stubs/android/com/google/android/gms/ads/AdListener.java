// Stand-in for Google Mobile Ads (not served): the interstitial's callbacks, which this stand-in
// never calls.
package com.google.android.gms.ads;

public interface AdListener {
    void a();

    void b();

    void c();
}
