/*
 * Stand-in for Google Mobile Ads' OnInitializationCompleteListener (play-services-ads is not
 * served by any registry here): hears that MobileAds.initialize finished.
 */
package com.google.android.gms.ads.initialization;

import androidx.annotation.NonNull;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(@NonNull InitializationStatus status);
}
