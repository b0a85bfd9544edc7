/*
 * Loads and shows an AdMob rewarded ad for one placement, and only when the configured platform is
 * "admob". It reports each stage through the inherited AdEventReporter methods and keeps
 * MainActivity's rewardReady flag in step with whether an ad is held. Failed loads are retried
 * from the failure callback while the retry budget lasts. showRewardedAd clears the rewarded flag,
 * shows the ad and lets the reward listener set the flag; on dismissal the activity gets
 * addBonusTime or onWatchVideoRequired depending on it, and a new ad is loaded.
 */
package com.almelin.fensafen.advertisement;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.model.ad.InterPageAd;

import androidx.annotation.NonNull;

public class RewardedAdManager extends AdEventReporter {
    private RewardedAd rewardedAd;
    private final InterPageAd adConfig;
    private final MainActivity activity;
    /**
     * The budget is decremented on each failed load and never restored, so one instance retries at
     * most three times in total.
     */
    private int retryCount = 3;
    private final Context context;
    /**
     * Reset just before each show and set by the reward listener; it is read on dismissal to
     * choose the activity callback.
     */
    private boolean rewarded = false;

    public RewardedAdManager(MainActivity activity, InterPageAd ad, FirebaseAnalytics analytics) {
        this.activity = activity;
        this.adConfig = ad;
        this.context = activity.getApplicationContext();
    }

    public void showAd() {
        // Putting the literal first makes a null platform count as a mismatch instead of throwing.
        if ("admob".equals(adConfig.getPlatForm())) {
            showRewardedAd();
        } else {
            Toast.makeText(context, "There is no config.", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadAd() {
        if ("admob".equals(adConfig.getPlatForm())) {
            loadRewardedAd();
        }
    }

    private void loadRewardedAd() {
        // A held ad blocks a second load, so repeated loadAd calls do not stack requests.
        if (rewardedAd != null) return;
        activity.rewardReady = false;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, adConfig.getAdId(), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                activity.rewardReady = false;
                rewardedAd = null;
                reportLoadError(adConfig.getAdPlace(), adConfig.getAdType(), adConfig.getPlatForm(), adConfig.getAdId(), loadAdError.getMessage());
                reportEvent(context, "adLoad", "-1", adConfig.getAdPlace(), adConfig.getPlatForm());

                // With failures every time, the count goes 3, 2, 1, 0, giving one first attempt
                // and three retries before loading stops.
                if (retryCount > 0) {
                    retryCount--;
                    loadRewardedAd();
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                activity.rewardReady = true;
                rewardedAd = ad;
                reportLoadSuccess(adConfig.getAdPlace(), adConfig.getAdType(), adConfig.getPlatForm(), adConfig.getAdId());
                reportEvent(context, "adLoad", "0", adConfig.getAdPlace(), adConfig.getPlatForm());

            }
        });
    }

    private void showRewardedAd() {
        // Without an ad nothing is shown and neither activity callback runs; the caller has to try
        // again after the load finishes.
        if (rewardedAd == null) {
            // 尝试重新加载
            loadRewardedAd();
            return;

        }

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                reportClick(adConfig.getAdPlace(), adConfig.getAdType(), adConfig.getPlatForm(), adConfig.getAdId());
                String status;
                if (loadStatus.equals("success")) {
                    status = showStatus.equals("success") ? "2" : "1,2";
                } else {
                    status = showStatus.equals("success") ? "0,2" : "0,1,2";
                }
                reportEvent(context, "adClick", status, adConfig.getAdPlace(), adConfig.getPlatForm());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                reportShowDismissed(adConfig.getAdPlace(), adConfig.getAdType(), adConfig.getPlatForm(), adConfig.getAdId());
                rewardedAd = null;
                // The flag from onUserEarnedReward decides whether the activity grants bonus time
                // or asks for the video again.
                if (!rewarded) {
                    activity.onWatchVideoRequired();
                } else {
                    activity.addBonusTime();
                }
                activity.rewardReady = false;
                // rewardedAd was cleared above, so this load goes past its null guard.
                loadRewardedAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                activity.rewardReady = false;
                rewardedAd = null;
                reportShowError(adConfig.getAdPlace(), adConfig.getAdType(), adConfig.getPlatForm(), adConfig.getAdId(), adError.getMessage());
                // The failed ad is dropped and a new one requested; the activity gets neither
                // reward callback.
                loadRewardedAd();
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdShowedFullScreenContent() {
                showStartTime = System.currentTimeMillis();
                // Sends "1" or "0,1" depending on whether the load reply was a success; the reply
                // to this request then sets showStatus.
                if ("success".equals(loadStatus)) {
                    reportEvent(context, "adShow", "1", adConfig.getAdPlace(), adConfig.getPlatForm());
                } else {
                    reportEvent(context, "adShow", "0,1", adConfig.getAdPlace(), adConfig.getPlatForm());
                }

            }
        });

        // Reset before every show, so a reward from an earlier ad cannot count for this one.
        rewarded = false;
        rewardedAd.show(activity, rewardItem -> {
            onUserEarnedReward(rewardItem);
        });
    }


    private void onUserEarnedReward(RewardItem rewardItem) {
        rewarded = true;
    }



    /**
     * Only drops the held ad, which makes the next loadRewardedAd request a new one; rewardReady
     * in the activity is left as it was.
     */
    public void release() {
        try {
            if (rewardedAd != null) {
                rewardedAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
