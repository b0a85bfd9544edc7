/*
 * Records ad lifecycle events for the ad managers that extend it. Most report methods send a
 * Firebase Analytics bundle with the device IP, locale country, placement, ad type, platform, ad
 * id and a "time" value in milliseconds measured from loadStartTime or showStartTime. reportEvent
 * instead sends an event-record request to the app's server through OkHttp and later stores the
 * result in loadStatus or showStatus, which subclasses read when they build status strings for
 * show and click events. Subclasses must set the start times before the matching reports, and each
 * report method catches and prints its exceptions instead of throwing them.
 */
package com.almelin.fensafen.advertisement;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.almelin.fensafen.api.ApiRequests;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.model.SignInData;
import com.almelin.fensafen.util.NetworkUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Objects;

import fensafen.service.util.AesUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class AdEventReporter {
    /**
     * Built from the application context of App.instance, so App must be initialised before any
     * reporter is constructed.
     */
    public final FirebaseAnalytics analytics;
    public final OkHttpClient httpClient;
    /**
     * Stays empty until a reply to an "adLoad" reportEvent arrives, then becomes "success" or
     * "failed"; callers compare only against "success", so empty counts the same as failed.
     */
    public String loadStatus = "";
    public String showStatus = "";
    /**
     * Epoch milliseconds set by subclasses; while a start time is still 0, the computed "time" is
     * the whole current epoch time.
     */
    public long loadStartTime = 0;
    public long showStartTime = 0;
    /**
     * InterstitialAdManager sets this while its ad is on screen and clears it on dismissal,
     * failure or close handling.
     */
    public boolean shown = false;

    public AdEventReporter() {
        this.analytics = FirebaseAnalytics.getInstance(App.instance.getApplicationContext());
        this.httpClient = ApiRequests.createHttpClient();
    }

    /**
     * Shares the "ads_show" event with reportShowDismissed, and status 1 marks the failure.
     */
    public void reportShowError(int placeId, int adType, String platform, String adId, String errorMsg) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIP", App.deviceIp);
            bundle.putString("region", NetworkUtils.getLocaleCountry());
            bundle.putInt("placeId", placeId);
            bundle.putInt("adType", adType);
            bundle.putString("platForm", platform);
            bundle.putString("id", adId);
            bundle.putInt("status", 1);
            bundle.putString("errorMsg", errorMsg);
            // Elapsed time runs from loadStartTime because the show never started, so
            // showStartTime was not refreshed.
            bundle.putString("time", (System.currentTimeMillis() - this.loadStartTime) + "ms");
            this.analytics.logEvent("ads_show", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Enqueues the request and returns at once, so the status fields change later on an OkHttp
     * worker thread, not during this call.
     */
    public void reportEvent(Context context, final String eventName, String status, int placeId, String platform) {
        try {
            this.httpClient.newCall(ApiRequests.buildEventRecordRequest(context, placeId, status, platform)).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException iOException) {
                    // A network failure marks only the matching field "failed"; other event names
                    // such as "adClick" leave both fields as they were.
                    if (eventName.equals("adLoad")) {
                        loadStatus = "failed";
                    } else if (eventName.equals("adShow")) {
                        showStatus = "failed";
                    }
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try {
                        // The body has its double quotes stripped, is decrypted with AesUtil and
                        // parsed as SignInData, and code 200 counts as success; a missing body or
                        // a parse error is caught below and leaves the status unchanged.
                        if (JSON.parseObject(AesUtil.decrypt(Objects.requireNonNull(response.body()).string().replaceAll("\"", "")), SignInData.class).getCode() == 200) {
                            // A name that matches neither event changes nothing.
                            switch (eventName) {
                                case "adLoad":
                                    loadStatus = "success";
                                    return;
                                case "adShow":
                                    showStatus = "success";
                                    return;
                                default:
                                    return;
                            }
                        } else {
                            switch (eventName) {
                                case "adLoad":
                                    loadStatus = "failed";
                                    return;
                                case "adShow":
                                    showStatus = "failed";
                                    return;
                                default:
                                    return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The elapsed time runs from showStartTime, and no status key is sent.
     */
    public void reportClick(int placeId, int adType, String platform, String adId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIP", App.deviceIp);
            bundle.putString("region", NetworkUtils.getLocaleCountry());
            bundle.putInt("placeId", placeId);
            bundle.putInt("adType", adType);
            bundle.putString("platForm", platform);
            bundle.putString("id", adId);
            bundle.putString("time", (System.currentTimeMillis() - this.showStartTime) + "ms");
            this.analytics.logEvent("ads_click", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the "ads_load" event with reportLoadSuccess, where status 1 marks the failure and 0
     * marks success.
     */
    public void reportLoadError(int placeId, int adType, String platform, String adId, String errorMsg) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIP", App.deviceIp);
            bundle.putString("region", NetworkUtils.getLocaleCountry());
            bundle.putInt("placeId", placeId);
            bundle.putInt("adType", adType);
            bundle.putString("platForm", platform);
            bundle.putString("id", adId);
            bundle.putInt("status", 1);
            bundle.putString("errorMsg", errorMsg);
            bundle.putString("time", (System.currentTimeMillis() - this.loadStartTime) + "ms");
            this.analytics.logEvent("ads_load", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportLoadSuccess(int placeId, int adType, String platform, String adId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIP", App.deviceIp);
            bundle.putString("region", NetworkUtils.getLocaleCountry());
            bundle.putInt("placeId", placeId);
            bundle.putInt("adType", adType);
            bundle.putString("platForm", platform);
            bundle.putString("id", adId);
            bundle.putInt("status", 0);
            bundle.putString("time", (System.currentTimeMillis() - this.loadStartTime) + "ms");
            this.analytics.logEvent("ads_load", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the AdValue fields to the usual bundle; valueMicros is the amount in millionths of the
     * currency unit, so 0.0025 USD arrives as 2500.
     */
    public void reportPaid(int placeId, int adType, String platform, String adId, AdValue adValue) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIP", App.deviceIp);
            bundle.putString("region", NetworkUtils.getLocaleCountry());
            bundle.putInt("placeId", placeId);
            bundle.putInt("adType", adType);
            bundle.putString("platForm", platform);
            bundle.putString("id", adId);
            bundle.putString("time", (System.currentTimeMillis() - this.showStartTime) + "ms");
            bundle.putString("currencyCode", adValue.getCurrencyCode());
            bundle.putInt("precisionType", adValue.getPrecisionType());
            bundle.putLong("valueMicros", adValue.getValueMicros());
            this.analytics.logEvent("ads_pay", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 0 marks a completed show under the same "ads_show" event that reportShowError sends
     * with status 1.
     */
    public void reportShowDismissed(int placeId, int adType, String platform, String adId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIP", App.deviceIp);
            bundle.putString("region", NetworkUtils.getLocaleCountry());
            bundle.putInt("placeId", placeId);
            bundle.putInt("adType", adType);
            bundle.putString("platForm", platform);
            bundle.putString("id", adId);
            bundle.putInt("status", 0);
            bundle.putString("time", (System.currentTimeMillis() - this.showStartTime) + "ms");
            this.analytics.logEvent("ads_show", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
