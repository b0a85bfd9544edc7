/*
 * Loads and shows one AdMob interstitial for the placement described by an InterPageAd, reporting
 * each stage through the inherited AdEventReporter methods. loadAd fills interstitialAd; showAd
 * attaches callbacks, shows the ad, and after dismissal clears the reference, loads the next ad
 * and runs handleAdClosed. If no ad is ready, showAd starts a load and runs the close handling
 * right away, so the calling flow goes on without an ad. interstitialAd and the inherited shown
 * flag together decide whether loading and showing go ahead.
 */
package com.almelin.fensafen.advertisement;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.model.ad.InterPageAd;

import androidx.annotation.NonNull;

public class InterstitialAdManager extends AdEventReporter {

    private final Context context;
    private final InterPageAd adConfig;
    /**
     * Null until a load succeeds, and cleared again after a dismissal or a failed show, so each
     * loaded ad is shown at most once.
     */
    private InterstitialAd interstitialAd;
    private final MainActivity activity;

    public InterstitialAdManager(MainActivity activity, InterPageAd adConfig) {
        this.activity = activity;
        this.adConfig = adConfig;
        this.context = activity.getApplicationContext();
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void onPaidEvent(AdValue value) {
        reportPaid(adConfig.getAdPlace(), adConfig.getAdType(), adConfig.getPlatForm(), adConfig.getAdId(), value);
    }


    /**
     * Placements 2 and 3 continue to the activity's share screen after the ad, whether it was
     * shown, failed or missing; other placements only reset the flag.
     */
    private void handleAdClosed() {
        shown = false;
        switch (adConfig.getAdPlace()) {
            case 2:
            case 3:
                this.activity.openShareScreen();
                break;
        }
    }

    public void loadAd() {
        // Skips the load only when an ad is held and not on screen, so a call with no ad, or while
        // an ad is showing, starts a new request.
        if (interstitialAd != null && !shown) return;
        loadStartTime = System.currentTimeMillis();
        AdRequest adRequest = buildAdRequest();
        InterstitialAd.load(context, adConfig.getAdId(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // The Firebase report comes first, and the server report sends "0" with a
                        // reply that later sets loadStatus.
                        reportLoadSuccess(adConfig.getAdPlace(), adConfig.getAdType(), adConfig.getPlatForm(), adConfig.getAdId());
                        interstitialAd = ad;
                        reportEvent(context, "adLoad", "0", adConfig.getAdPlace(), adConfig.getPlatForm());

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        interstitialAd = null;
                        reportLoadError(adConfig.getAdPlace(), adConfig.getAdType(), adConfig.getPlatForm(), adConfig.getAdId(), error.getMessage());
                        // The server event for a failed load is sent with status "-1".
                        reportEvent(context, "adLoad", "-1", adConfig.getAdPlace(), adConfig.getPlatForm());
                    }
                });
    }

    public void showAd() {
        // The branch runs only with a loaded ad that is not already on screen.
        if (interstitialAd != null && !shown) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            reportClick(adConfig.getAdPlace(), adConfig.getAdType(), adConfig.getPlatForm(), adConfig.getAdId());
                            String status = "";
                            if (loadStatus.equals("success")) {
                                // Starts from "2" and adds "1," when showStatus is not "success"
                                // and "0," when loadStatus is not; for example, a load marked
                                // success with a failed show gives "1,2", and neither marked
                                // success gives "0,1,2".
                                status = showStatus.equals("success") ? "2" : "1,2";
                            } else {
                                status = showStatus.equals("success") ? "0,2" : "0,1,2";
                            }
                            reportEvent(context, "adClick", status, adConfig.getAdPlace(), adConfig.getPlatForm());
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                            shown = false;
                            reportShowDismissed(adConfig.getAdPlace(), adConfig.getAdType(), adConfig.getPlatForm(), adConfig.getAdId());
                            // interstitialAd was cleared just above, so loadAd goes past its guard
                            // and requests a new ad before the close handling runs.
                            loadAd();
                            handleAdClosed();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            // The error text joins the message and the cause, so a null cause
                            // appears as the text "null".
                            reportShowError(adConfig.getAdPlace(), adConfig.getAdType(), adConfig.getPlatForm(), adConfig.getAdId(), adError.getMessage() + adError.getCause());
                            interstitialAd = null;
                            shown = false;
                            handleAdClosed();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Sets the start time used for later click, paid and dismissal
                            // reports.
                            showStartTime = System.currentTimeMillis();
                            shown = true;
                            // "1" or "0,1", depending on whether the load was recorded as a
                            // success.
                            String status = loadStatus.equals("success") ? "1" : "0,1";
                            reportEvent(context, "adShow", status, adConfig.getAdPlace(), adConfig.getPlatForm());
                        }
                    };
            interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Paid events are sent through onPaidEvent to reportPaid with this placement's config.
            interstitialAd.setOnPaidEventListener(this::onPaidEvent);
            interstitialAd.show(activity);

        } else {
            // With no ad to show, this starts a load and runs the close handling at once, so
            // placements 2 and 3 still open the share screen.
            loadAd();
            handleAdClosed();
        }
    }


}
