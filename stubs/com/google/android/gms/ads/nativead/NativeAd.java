/*
 * Stand-in for Google Mobile Ads' NativeAd (play-services-ads is not served by any registry here):
 * a placeholder ad with media but no headline, body, call to action, rating or icon.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    private final MediaContent mediaContent = new MediaContent();

    /**
     * Always null here; Google Mobile Ads returns the loaded ad's headline.
     */
    @Nullable
    public String getHeadline() {
        return null;
    }

    @Nullable
    public String getBody() {
        return null;
    }

    @Nullable
    public String getCallToAction() {
        return null;
    }

    @Nullable
    public Double getStarRating() {
        return null;
    }

    @Nullable
    public Image getIcon() {
        return null;
    }

    @NonNull
    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /**
     * The placeholder holds nothing to release.
     */
    public void destroy() {
    }

    public abstract static class Image {
        @Nullable
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(@NonNull NativeAd nativeAd);
    }
}
