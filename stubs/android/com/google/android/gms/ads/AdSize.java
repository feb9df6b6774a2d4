// Stand-in for Google Mobile Ads (not served): an ad's size in dp.
package com.google.android.gms.ads;

public class AdSize {

    public AdSize(int width, int height) {
    }
}
