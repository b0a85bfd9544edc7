/*
 * Stand-in for Google Mobile Ads' AdSize (play-services-ads is not served by any registry here):
 * a banner size in dp.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An anchored adaptive banner for the given width: 50 dp per 320 dp of width, at least 50 dp
     * and at most 90 dp or 15% of the screen height, whichever is less.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int cap = Math.min(90, Math.round(metrics.heightPixels / metrics.density * 0.15f));
        return new AdSize(width, Math.max(50, Math.min(cap, Math.round(width * 50f / 320))));
    }

    public int getHeight() {
        return height;
    }
}
