/*
 * Loads and shows one app-open ad for the launch screen, holding at most one loaded ad at a time
 * and reporting each load, show, click, dismissal and paid event through the report methods.
 * loadAd requests an ad unless a fresh one is already held, and its callback stores the ad
 * together with the time it arrived. showAd displays the held ad only when it is fresh and not
 * already on screen. Each outcome of showAd (no ad config, no ready ad, a failed show or a
 * dismissal) ends in the activity's openMainAndFinish. An ad counts as fresh for four hours after
 * its last successful load.
 */
package com.almelin.fensafen.advertisement;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.almelin.fensafen.activities.FirstActivity;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.model.ad.InterPageAd;

import androidx.annotation.NonNull;

import java.util.Date;

public class AppOpenAdLoader extends AdEventReporter {
    /**
     * Ad configuration that supplies the place, type, platform and unit id used in every report
     * and in the load request; showAd treats null as no ad configured.
     */
    private final InterPageAd              interPageAd;
    private final App               app;
    private final Context           context;
    private final FirstActivity     activity;
    /**
     * Set on a successful load and cleared on dismissal, so a non-null value together with a
     * recent loadTime is what makes the ad ready.
     */
    private       AppOpenAd         appOpenAd;
    // 广告加载时间，如果过去了4个小时就重新加载
    private       long              loadTime;

    public AppOpenAdLoader(FirstActivity activity, InterPageAd interPageAd, App app) {
        // Starting at 0 keeps isFresh false until a real load time is stored, and appOpenAd is
        // still null at this point anyway.
        loadTime = 0;
        this.interPageAd = interPageAd;
        this.app = app;
        this.context = activity.context;
        this.activity = activity;
    }

    /**
     * Returns early while a fresh ad is held, so repeated calls never replace it; a missing or
     * stale ad triggers a new request. The result arrives later in the callback, so isAdReady
     * stays false until onAdLoaded runs.
     */
    public void loadAd() {
        // 不要再加载新广告
        if (isAdReady()) {
            return;
        }
        // 为可用的广告初始化侦听器。
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        reportLoadSuccess(getInterPageAd().getAdPlace(), getInterPageAd().getAdType(), getInterPageAd().getPlatForm(), getInterPageAd().getAdId());
                        // The ad and its timestamp are stored together; from here isAdReady is
                        // true for the next four hours.
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        reportEvent(context, "adLoad", "0", getInterPageAd().getAdPlace(), getInterPageAd().getPlatForm());
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves appOpenAd as it was (null or stale), so the next
                        // loadAd call issues a fresh request.
                        reportLoadError(getInterPageAd().getAdPlace(), getInterPageAd().getAdType(), getInterPageAd().getPlatForm(), getInterPageAd().getAdId(), loadAdError.getMessage());
                        reportEvent(context,"adLoad", "-1",getInterPageAd().getAdPlace(),getInterPageAd().getPlatForm());
                    }
                };
                // 初始化广告请求。
                loadStartTime = System.currentTimeMillis();
                AdRequest request = buildAdRequest();
                // The application, not the activity, is the load context; the unit id comes from
                // interPageAd and the orientation is fixed to portrait.
                AppOpenAd.load(app, interPageAd.getAdId(), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,loadCallback);
    }

    /**
     * 调用此方法出现广告
     */
    public void showAd() {
        if (interPageAd != null) {
                // The shown flag stops a second show while one is on screen. A stale or missing ad
                // goes straight to the main screen, and no new load is started here.
                if (!shown && isAdReady()) {
                    FullScreenContentCallback fullScreenContentCallback =
                            new FullScreenContentCallback(){
                                @Override
                                public void onAdClicked() {
                                    reportClick(getInterPageAd().getAdPlace(),getInterPageAd().getAdType(),getInterPageAd().getPlatForm(),getInterPageAd().getAdId());
                                    String key;
                                    // The click key lists the stages not yet reported as
                                    // successful, with "2" for the click itself: both "success"
                                    // gives "2", neither gives "0,1,2".
                                    if(loadStatus.equals("success")){
                                        if(showStatus.equals("success")){
                                            key = "2";
                                        }else{
                                            key = "1,2";
                                        }
                                    }else{
                                        if(showStatus.equals("success")){
                                            key = "0,2";
                                        }else{
                                            key = "0,1,2";
                                        }
                                    }
                                    reportEvent(context,"adClick", key,getInterPageAd().getAdPlace(),getInterPageAd().getPlatForm());
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Clearing both the ad and the shown flag makes isAdReady
                                    // false afterwards, so a later show needs another loadAd.
                                    appOpenAd = null;
                                    shown = false;
                                    reportShowDismissed(getInterPageAd().getAdPlace(), getInterPageAd().getAdType(), getInterPageAd().getPlatForm(), getInterPageAd().getAdId());
                                    // 广告关闭跳转main
                                    activity.openMainAndFinish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        // The reported text is the error message with its cause
                                        // appended. appOpenAd is not cleared on this path before
                                        // leaving for the main screen.
                                        reportShowError(getInterPageAd().getAdPlace(), getInterPageAd().getAdType(), getInterPageAd().getPlatForm(), getInterPageAd().getAdId(), adError.getMessage()+adError.getCause());
                                        activity.openMainAndFinish();
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                        showStartTime = System.currentTimeMillis();
                                        // Setting shown only once the ad is actually on screen is
                                        // what the guard in showAd checks.
                                        shown = true;
                                        String key;
                                        // The show key follows the same stage-list scheme as the
                                        // click key: "1" when the load succeeded, "0,1" when it
                                        // did not.
                                        if(loadStatus.equals("success")){
                                            key = "1";
                                        }else{
                                            key = "0,1";
                                        }
                                        reportEvent(context,"adShow", key,getInterPageAd().getAdPlace(),getInterPageAd().getPlatForm());
                                }
                            };
                    // The content callback and the paid listener are attached before show, so
                    // events from this display reach them.
                    appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

                    // Each paid event's AdValue is forwarded to reportPaid with this ad's place,
                    // type, platform and id.
                    appOpenAd.setOnPaidEventListener(this::reportPaidEvent);

                    appOpenAd.show(activity);

                }else{
                    activity.openMainAndFinish();
                }
        }else{
            activity.openMainAndFinish();
        }
    }

    /**
     *
     * @return 如果在过去四小时内有可用广告。
     */
    public boolean isAdReady() {
        // 每次加载广告后，您都有4个小时才能广告过期。当广告过期时，在
        // 检索广告，使用新的加载请求。
        return null != appOpenAd && isFresh();
    }

    /**
     * 判断广告缓存多长时间，4个小时内有限期广告
     *
     * @return True if the ad was loaded less than four hours ago.
     */
    private boolean isFresh() {

        // Example: an ad loaded three hours ago gives 10,800,000 ms, which is under the limit, so
        // it is fresh. At exactly four hours the strict comparison makes it stale. With loadTime
        // still 0 the difference is the full epoch time, so the ad is stale.
        long dateDifference = (new Date()).getTime() - loadTime;
        // 14,400,000 ms = 4 h × 3,600,000 ms.
        long maxAgeMillis = 14400000;
        return (dateDifference < (maxAgeMillis));
    }


    private void reportPaidEvent(AdValue adValue) {
        reportPaid(getInterPageAd().getAdPlace(), getInterPageAd().getAdType(), getInterPageAd().getPlatForm(), getInterPageAd().getAdId(), adValue);
    }

    /**
     * 创建ad请求
     * @return AdRequest对象
     */
    private AdRequest buildAdRequest() {
        // A plain request with no extras, targeting or keywords.
        return new AdRequest.Builder().build();
    }

    private InterPageAd getInterPageAd() {
        return interPageAd;
    }

}
