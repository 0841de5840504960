// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds, play-services-ads), not served by
// the Maven registry here. There is no SDK to start: initialize reports completion at once, on the
// calling thread.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
