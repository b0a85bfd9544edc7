/*
 * Stand-in for Google Mobile Ads' OnUserEarnedRewardListener (play-services-ads is not served by
 * any registry here): hears that a rewarded ad was watched through.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(@NonNull RewardItem rewardItem);
}
