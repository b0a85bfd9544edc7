/*
 * Stand-in for Google Mobile Ads' OnPaidEventListener (play-services-ads is not served by any
 * registry here): hears the revenue of an ad. The stand-in's ads are unpaid.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public interface OnPaidEventListener {
    void onPaidEvent(@NonNull AdValue adValue);
}
