/*
 * Loads and shows a Mobile Ads app open ad for one InterPageAd configuration when the app comes to
 * the foreground. The constructor registers the manager for activity callbacks and as an observer
 * of the process lifecycle. The activity callbacks keep currentActivity pointed at the last
 * started or resumed activity, and the lifecycle's ON_START calls showAdIfAvailable. A loaded ad
 * is used only within four hours of loading; otherwise showAdIfAvailable falls back to loadAd.
 * After the ad is dismissed or fails to show, the reference is dropped and loadAd runs again, so a
 * new ad can be ready for the next foreground.
 */
package com.almelin.fensafen.advertisement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.model.ad.InterPageAd;

import java.util.Date;

public class AdmobOpenManager extends AdEventReporter implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Supplies the ad unit ID and the place, type and platform values passed to every report call.
     */
    private final InterPageAd interPageAd;
    private final Context context;
    /**
     * Null until a load succeeds, and again after a dismissal or a show failure.
     */
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    private final App app;
    /**
     * Epoch milliseconds of the last successful load; 0 before any load.
     */
    private long loadTime = 0;

    public AdmobOpenManager(InterPageAd interPageAd, App app) {
        this.interPageAd = interPageAd;
        this.app = app;
        this.context = app.getApplicationContext();
        app.registerActivityLifecycleCallbacks(this);
        // Observing ProcessLifecycleOwner makes ON_START fire when the app as a whole enters the
        // foreground, not for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean isAdFresh(long numHours) {
        // Compares the ad's age in milliseconds with numHours hours: for 4 hours the limit is 4 *
        // 3600000 = 14,400,000 ms. While loadTime is still 0 the age is the whole epoch time, so
        // nothing counts as fresh.
        return (new Date()).getTime() - this.loadTime < numHours * 3600000L;
    }

    private void showAdIfAvailable() {
        // Without a configuration there is no ad unit ID to load or show.
        if (interPageAd == null) {
            return;
        }

        // shown comes from AdEventReporter and is true while an ad is on screen, so a second
        // ON_START during display does not show again. In that case, or with no fresh ad, the
        // method calls loadAd, which returns early while a fresh ad is held.
        if (!this.shown && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {

                        @Override
                        public void onAdClicked() {
                            reportClick(interPageAd.getAdPlace(), interPageAd.getAdType(), interPageAd.getPlatForm(), interPageAd.getAdId());
                            String stateStr = "";
                            // Builds the state string from the load and show statuses. Each step
                            // that has not yet reported "success" is prepended: 0 for load, 1 for
                            // show. For example, both pending gives "0,1,2".
                            if (loadStatus.equals("success")) {
                                if (showStatus.equals("success")) {
                                    stateStr = "2";
                                } else {
                                    stateStr = "1,2";
                                }
                            } else {
                                if (showStatus.equals("success")) {
                                    stateStr = "0,2";
                                } else {
                                    stateStr = "0,1,2";
                                }
                            }
                            reportEvent(context, "adClick", stateStr, interPageAd.getAdPlace(), interPageAd.getPlatForm());
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clearing both appOpenAd and shown lets the next ON_START show the
                            // newly loaded ad.
                            appOpenAd = null;
                            shown = false;
                            reportShowDismissed(interPageAd.getAdPlace(), interPageAd.getAdType(), interPageAd.getPlatForm(), interPageAd.getAdId());
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(
                                @NonNull AdError adError) {
                            // The failed ad is dropped and a new one loaded, as after a dismissal.
                            appOpenAd = null;
                            reportShowError(interPageAd.getAdPlace(), interPageAd.getAdType(), interPageAd.getPlatForm(), interPageAd.getAdId(), adError.getMessage() + adError.getCause());
                            loadAd();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // showStartTime and shown are inherited fields. The show state is "1"
                            // when the load already reported success, otherwise "0,1", the same
                            // prefixes the click string uses.
                            showStartTime = System.currentTimeMillis();
                            shown = true;
                            String stateSmallStr = "";
                            if (loadStatus.equals("success")) {
                                stateSmallStr = "1";
                            } else {
                                stateSmallStr = "0,1";
                            }
                            reportEvent(context, "adShow", stateSmallStr, interPageAd.getAdPlace(), interPageAd.getPlatForm());
                        }
                    };

            // The callback and paid listener are attached right before show, so every event of
            // this display reports this configuration's values.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.setOnPaidEventListener(adValue -> {
                handlePaidEvent(adValue);
            });
            // Shown on whichever activity the lifecycle callbacks last recorded.
            appOpenAd.show(currentActivity);

        } else {
            loadAd();
        }

    }

    private boolean isAdAvailable() {
        return this.appOpenAd != null && this.isAdFresh(4L);
    }

    private void handlePaidEvent(AdValue adValue) {
        reportPaid(interPageAd.getAdPlace(), interPageAd.getAdType(), interPageAd.getPlatForm(), interPageAd.getAdId(), adValue);

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared so the manager does not hold on to a destroyed activity.
        currentActivity = null;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Both started and resumed record the activity, so the foreground event finds the one now
        // visible.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    public void loadAd() {
        // Skips loading while a fresh ad is held, so repeated foregrounds do not start duplicate
        // loads.
        if (isAdAvailable()) {
            return;
        }
        AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd openAd) {
                        reportLoadSuccess(interPageAd.getAdPlace(), interPageAd.getAdType(), interPageAd.getPlatForm(), interPageAd.getAdId());
                        // Storing the ad and its load time is what makes isAdAvailable true for
                        // the next four hours.
                        appOpenAd = openAd;
                        loadTime = (new Date()).getTime();
                        reportEvent(context, "adLoad", "0", interPageAd.getAdPlace(), interPageAd.getPlatForm());
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load only reports; another load starts only on a later call to
                        // loadAd, such as from the next ON_START.
                        reportLoadError(interPageAd.getAdPlace(), interPageAd.getAdType(), interPageAd.getPlatForm(), interPageAd.getAdId(), loadAdError.getMessage());
                        reportEvent(context, "adLoad", "-1", interPageAd.getAdPlace(), interPageAd.getPlatForm());
                    }
                };
        // loadStartTime is an inherited field stamped just before the request goes out.
        this.loadStartTime = System.currentTimeMillis();
        AdRequest request = createAdRequest();
        // Loads with the Application as context and asks for portrait orientation.
        AppOpenAd.load(this.app, interPageAd.getAdId(), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, appOpenAdLoadCallback);

    }
}
