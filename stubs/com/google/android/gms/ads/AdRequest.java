// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest, play-services-ads), not served by
// the Maven registry here. The request carries nothing: the stand-in AdView loads its placeholder anyway.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
