/*
 * Stand-in for Google Mobile Ads' RewardItem (play-services-ads is not served by any registry
 * here): the reward a watched ad grants; the app reads none of its details.
 */
package com.google.android.gms.ads.rewarded;

/**
 * The real one has getAmount and getType.
 */
public interface RewardItem {
}
