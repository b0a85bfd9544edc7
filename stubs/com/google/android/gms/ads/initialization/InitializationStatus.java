/*
 * Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads is not served by any
 * registry here): the outcome of MobileAds.initialize; the app reads none of its details.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
