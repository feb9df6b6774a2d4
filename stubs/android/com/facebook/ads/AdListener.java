// Stand-in for Facebook's Audience Network SDK (not served): a(Ad) hears that an ad has loaded.
package com.facebook.ads;

public interface AdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);
}
