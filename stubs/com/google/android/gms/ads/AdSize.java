// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdSize, play-services-ads), not served by the
// Maven registry here. Sizes are in dp; the smart banner and the adaptive banners get a plausible height
// worked out from the screen and the asked width, since there is no ad server to answer.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

    public static final int FULL_WIDTH = -1;
    private static final int AUTO_HEIGHT = -2;

    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Height in dp; AUTO_HEIGHT (-2) for the smart banner, whose height depends on the screen.
     */
    public int getHeight() {
        return height;
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dp = height;
        if (height == AUTO_HEIGHT) {
            // Smart banner: 32 dp on short screens, 50 dp on ordinary ones, 90 dp on tall ones.
            int screenHeightDp = Math.round(dm.heightPixels / dm.density);
            dp = screenHeightDp <= 400 ? 32 : (screenHeightDp <= 720 ? 50 : 90);
        }
        return Math.round(dp * dm.density);
    }

    int getWidthInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return width == FULL_WIDTH ? dm.widthPixels : Math.round(width * dm.density);
    }

    boolean isFullWidth() {
        return width == FULL_WIDTH;
    }

    /**
     * A banner as wide as asked (FULL_WIDTH: the screen) with the 320x50 banner's aspect, between 50 dp
     * and the smaller of 90 dp and 15% of the screen height.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthDp = width == FULL_WIDTH ? Math.round(dm.widthPixels / dm.density) : width;
        int maxHeight = Math.min(90, Math.round(dm.heightPixels / dm.density * 0.15f));
        int heightDp = Math.max(50, Math.min(maxHeight, Math.round(widthDp * 50f / 320f)));
        return new AdSize(widthDp, heightDp);
    }

    /**
     * An inline banner as wide as asked with the 300x250 rectangle's aspect, at most maxHeight and at
     * least 32 dp high.
     */
    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, Math.max(32, Math.min(maxHeight, width * 250 / 300)));
    }
}
