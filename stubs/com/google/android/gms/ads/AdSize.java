// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdSize, play-services-ads), not served by the
// Maven registry here. Sizes are in dp: every size is as wide as asked (FULL_WIDTH: the screen) and one
// banner height high, since there is no ad server to answer.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

    public static final int FULL_WIDTH = -1;
    private static final int BANNER_HEIGHT = 50;

    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH);

    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public int getHeight() {
        return BANNER_HEIGHT;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(BANNER_HEIGHT * context.getResources().getDisplayMetrics().density);
    }

    int getWidthInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return width == FULL_WIDTH ? dm.widthPixels : Math.round(width * dm.density);
    }

    boolean isFullWidth() {
        return width == FULL_WIDTH;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width);
    }
}
