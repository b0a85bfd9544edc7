/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads is not served by
 * any registry here): the events of a shown full-screen ad; every method does nothing unless
 * overridden.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
