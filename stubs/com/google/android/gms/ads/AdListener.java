// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener, play-services-ads), not served by
// the Maven registry here. The stand-in AdView calls onAdLoaded when loadAd is called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
