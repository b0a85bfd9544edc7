/*
 * Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (play-services-ads is not served by
 * any registry here): the result of an interstitial load.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
