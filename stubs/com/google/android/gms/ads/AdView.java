/*
 * Stand-in for Google Mobile Ads' AdView (play-services-ads is not served by any registry here):
 * a plain FrameLayout that shows an "Ad" placeholder of the banner's height. loadAd answers on the
 * main looper with onAdLoaded, then onAdImpression.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdView extends FrameLayout {
    private final TextView label;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(@NonNull Context context) {
        super(context);
        label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The placeholder looks the same for every ad unit, so the id is not kept.
     */
    public void setAdUnitId(@NonNull String adUnitId) {
    }

    public void setAdSize(@NonNull AdSize adSize) {
        this.adSize = adSize;
        label.setMinHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    @Nullable
    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(@NonNull AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Answers on the main looper, so a listener set right after this call still hears it.
     */
    public void loadAd(@NonNull AdRequest request) {
        // Never fails, and reports an impression before anything is on screen, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        });
    }

    /**
     * Nothing plays in the placeholder, so there is nothing to pause.
     */
    public void pause() {
    }

    public void resume() {
    }

    /**
     * A destroyed view reports nothing more.
     */
    public void destroy() {
        adListener = null;
    }
}
