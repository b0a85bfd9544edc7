/*
 * Shows a details screen for the chosen server node: its flag, country and city, live download and
 * upload rates pushed by ServiceStatus, an elapsed-time counter, and one ad slot at the bottom.
 * onCreate asks for a native ad at place 7. When AdHolder has no cached config, fetchConfig
 * downloads, decrypts and caches it and routes it back to the matching loader. A native ad that
 * fails to load is retried, then the anchored banner from place 4 takes over. Ad callbacks log to
 * Firebase Analytics and post event records to the server, and the fields requestStatus and
 * showStatus carry those outcomes into later click reports.
 */
package com.almelin.fensafen.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.almelin.fensafen.R;
import com.almelin.fensafen.advertisement.AdHolder;
import com.almelin.fensafen.api.ApiRequests;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.app.BaseActivity;
import com.almelin.fensafen.app.Constant;
import com.almelin.fensafen.model.BannerConfig;
import com.almelin.fensafen.model.SignInData;
import com.almelin.fensafen.model.ad.BannerAd;
import com.almelin.fensafen.model.server.NodeData;
import com.almelin.fensafen.ui.CooldownDialogs;
import com.almelin.fensafen.ui.DialogHelper;
import com.almelin.fensafen.ui.LoadingDialogs;
import com.almelin.fensafen.util.CountryUtils;
import com.almelin.fensafen.util.NetworkUtils;
import com.almelin.fensafen.util.DisplayUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import fensafen.service.core.ServiceStatus;
import fensafen.service.util.AesUtil;
import fensafen.service.util.TimeFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.ui.binding.ParticularsBinding;
import compat.DrawableUtil;

public class ParticularActivity extends BaseActivity implements View.OnClickListener, ServiceStatus.ByteCountListener {
    private ParticularsBinding binding;
    private FirebaseAnalytics analytics;
    private Context context;
    private Dialog loadingDialog;
    private Dialog refreshDialog;
    /**
     * Node whose flag, country and city are shown. It is resolved again on every onResume and
     * stays null when that fails.
     */
    private NodeData currentNode;
    /**
     * One-minute cooldown started by refreshAd. Its onFinish restores the white refresh icon, and
     * onDestroy cancels it.
     */
    private CountDownTimer refreshCountDown;
    /**
     * Ticker for the elapsed-time label. startUsageTimer replaces it and onDestroy cancels it.
     */
    private Timer timer;
    private OkHttpClient httpClient;
    private AdHolder adManager;

    /**
     * Same object as this and context, assigned in onCreate and used where an Activity rather than
     * a Context is needed.
     */
    private ParticularActivity activity;
    private FrameLayout bannerContainer;
    private AdView bannerView;

    private FrameLayout nativeAdContainer;
    private NativeAd nativeAd;
    /**
     * Zero until the first refresh, so the first press always passes the one-minute gate in
     * refreshAd.
     */
    private long lastRefreshMillis = 0L;

    /**
     * Bound to the looper of the thread that constructs the activity. Delayed dismissals and UI
     * updates from background callbacks are posted through it.
     */
    private final Handler mainHandler = new Handler(Looper.myLooper());

    /**
     * Start of the current ad load. reportBannerShow measures impression time from here.
     */
    private long initMillis = 0;
    /**
     * Base for load-time reports. loadAdMobBanner stamps it again after calling loadAd.
     */
    private long requestMillis = 0;
    /**
     * Base for click timing. It is stamped when a native ad opens and again on every impression.
     */
    private long adOpenMillis = 0;

    private LinearLayout blockLayout;
    private ShimmerFrameLayout shimmerLayout;

    /**
     * False from the moment a native request starts. It turns true on failure, on close, on a
     * discarded ad, once a non-video ad is bound, or when its video ends. onResume requests a new
     * native ad only while it is true.
     */
    private boolean idle = true;

    /**
     * Retries left for a failed native ad. Starting at 4, there are up to five attempts before the
     * banner fallback, and onAdClosed resets it to 4.
     */
    private int retryCount = 4;
    /**
     * Clicks counted in the current window. reportBannerClick increments it and isBlocked resets
     * it when the window expires.
     */
    private int clickCount = 0;
    private long firstClickMillis = 0;
    /**
     * Outcome of the last "bannerReq" event post and of the last "bannerShow" post. Both start as
     * "failed" and are set only by reportEvent callbacks.
     */
    private String requestStatus = "failed";
    private String showStatus = "failed";


    /**
     * Uses the place-4 banner config cached in AdHolder. Without one, it fetches config for place
     * 4, whose response goes to showBannerAd.
     */
    private void loadBanner() {
        if (adManager.getBannerList() != null) {
            showBannerAd(adManager.getBannerList());
        } else {
            fetchConfig(4);
        }
    }


    /**
     * Same pattern for the native slot. A cached place-7 config goes straight to loadBannerAd,
     * otherwise it is fetched first.
     */
    private void loadNativeBanner() {
        if (adManager.getBannerBottom() != null) {
            loadBannerAd(adManager.getBannerBottom());
        } else {
            fetchConfig(7);
        }
    }


    /**
     * Only reached through runOnUiThread from updateByteCount, because it writes to views.
     */
    private void showByteRates(String downloadRate, String uploadRate) {
        binding.particularsTextDownload.setText("↓" + downloadRate);
        binding.particularsTextUpload.setText("↑" + uploadRate);
    }

    @Override
    public void updateByteCount(long inBytes, long outBytes, long inPerSecond, long outPerSecond) {
        String downloadRate, uploadRate;

        if (inPerSecond < 1000) {
            downloadRate = inPerSecond + " byte/s";
        } else if (inPerSecond <= 1000000) {
            downloadRate = (inPerSecond / 1000) + " kb/s";
        } else {
            downloadRate = (inPerSecond / 1000000) + " mb/s";
        }

        if (outPerSecond < 1000) {
            uploadRate = outPerSecond + " byte/s";
        } else if (outPerSecond <= 1000000) {
            uploadRate = (outPerSecond / 1000) + " kb/s";
        } else {
            uploadRate = (outPerSecond / 1000000) + " mb/s";
        }

        runOnUiThread(() -> showByteRates(downloadRate, uploadRate));
    }


    /**
     * Receives each loaded native ad from the AdLoader's forNativeAd callback set up in
     * requestNativeAd.
     */
    private void showNativeAd(NativeAd nativeAd) {
        // If the ad arrives after the activity is gone or being recreated, it is not shown. The
        // arriving ad is released (the held one is released in onDestroy) and the screen is
        // marked idle again so a later onResume can request another.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            if (null != nativeAd) {
                nativeAd.destroy();
            }
            idle = true;
            return;
        }

        // Any older ad is destroyed before replacing the reference, so only one NativeAd is ever
        // held. The screen stays non-idle here; populateNativeAdView decides when it turns idle.
        if (null != this.nativeAd) {
            this.nativeAd.destroy();
        }
        this.nativeAd = nativeAd;

        // Inflated without a parent, so it only gets layout params when it is added to
        // nativeAdContainer below.
        NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.view_admob_medium, null);
        populateNativeAdView(nativeAd, nativeAdView);
        // The shimmer placeholder started in onResume stops once real content is about to be
        // shown. A failure here is printed and does not stop the ad from being attached.
        try {
            shimmerLayout.stopShimmer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        nativeAdContainer.setVisibility(View.VISIBLE);
        // The container is emptied first, so it only ever holds the latest ad view.
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(nativeAdView);
    }


    /**
     * Registers each asset view by its id, fills it, and hides the body, rating and icon when the
     * ad has no such asset. setNativeAd runs after all assets are registered. A non-video ad turns
     * the screen idle at once, and a video ad only when playback ends. If any view is missing or
     * of another type, the exception is printed and idle is left as it was.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            adView.setMediaView(adView.findViewById(R.id.native_media_view));
            adView.setIconView(adView.findViewById(R.id.native_icon_image));
            adView.setHeadlineView(adView.findViewById(R.id.native_headline));
            adView.setCallToActionView(adView.findViewById(R.id.native_btn));
            adView.setBodyView(adView.findViewById(R.id.native_body_text));
            adView.setStarRatingView(adView.findViewById(R.id.native_rating_bar));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            // There is no else branch, so a null call-to-action leaves the button at whatever
            // visibility the layout gives it.
            if (nativeAd.getCallToAction() != null) {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            adView.setNativeAd(nativeAd);
            // Video ads delay idle until onVideoEnd, so onResume cannot request a new ad while a
            // video is still playing.
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        idle = true;
                        super.onVideoEnd();
                    }
                });
            } else {
                idle = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted from onResume after App.timeoutMillis. It reveals the content and closes the loading
     * dialog shown in onCreate.
     */
    private void finishLoading() {
        binding.rootLayout.setVisibility(View.VISIBLE);
        DialogHelper.dismissDialog(loadingDialog);
    }

    // True once clickNum clicks happened within delayMill of the first one; the window restarts afterwards.
    private boolean isBlocked(long delayMill, int clickNum) {
        // A count of zero means no click has been counted, so nothing is blocked. For example,
        // with delayMill 300000 and clickNum 3, clicks at 0 s, 10 s and 20 s make the count 3 and
        // a touch at 30 s is blocked. A touch at 6 minutes resets the count to zero and passes.
        if (clickCount == 0) return false;
        if (System.currentTimeMillis() - firstClickMillis < delayMill) {
            return clickCount >= clickNum;
        } else {
            firstClickMillis = System.currentTimeMillis();
            clickCount = 0;
            return false;
        }
    }

    private boolean block(long delayMill, int clickNum, View view, MotionEvent motionEvent) {
        // Returning true consumes the touch on blockLayout. ACTION_UP is never consumed, and every
        // other action is consumed only while isBlocked holds.
        return motionEvent.getAction() != MotionEvent.ACTION_UP && isBlocked(delayMill, clickNum);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void applyBlockLayout(BannerAd adBean, int height) {
        long delayMill = adBean.getBlockMill();
        // Small values are given in minutes
        if (delayMill <= 60) {
            delayMill = delayMill * 1000 * 60;
        }
        int clickNum = adBean.getBlockNum();
        ViewGroup.LayoutParams layoutParams = blockLayout.getLayoutParams();
        layoutParams.height = DisplayUtils.dpToPx(height);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        blockLayout.setLayoutParams(layoutParams);
        // Copied to a final local because delayMill may be reassigned above and the lambda needs
        // an effectively final value.
        final long finalDelayMill = delayMill;
        blockLayout.setOnTouchListener((v, event) -> this.block(finalDelayMill, clickNum, v, event));
    }

    private void dismissLoading() {
        DialogHelper.dismissDialog(loadingDialog);
    }

    /**
     * Allows one refresh per Constant.ONE_MINUTE. A refresh greys the icon, shows a loading dialog
     * for 2000 ms, and starts a countdown whose finish restores the white icon and closes any
     * cooldown dialog.
     */
    private void refreshAd() {
        if (System.currentTimeMillis() - lastRefreshMillis > Constant.ONE_MINUTE) {
            lastRefreshMillis = System.currentTimeMillis();
            binding.imageRefreshParticulars.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_refresh_grey));
            DialogHelper.dismissDialog(loadingDialog);
            this.loadingDialog = LoadingDialogs.show(context);
            // Closes the refresh loading dialog after two seconds, whatever happens to the ads.
            mainHandler.postDelayed(this::dismissLoading, 2000);
            refreshCountDown = new CountDownTimer(Constant.ONE_MINUTE, Constant.ONE_SECOND) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    mainHandler.post(() -> {
                        binding.imageRefreshParticulars.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_refresh_white));
                        CooldownDialogs.dismiss(refreshDialog);
                    });
                }
            };
            refreshCountDown.start();
        } else {
            // Whole seconds since the last refresh, by integer division. For example, 30500 ms
            // gives 30. When the value is 59 or more but the gate has not opened yet, the press
            // shows nothing.
            long seconds = (System.currentTimeMillis() - lastRefreshMillis) / 1000;
            if (seconds < 59) {
                // Each press builds the cooldown dialog anew with the elapsed seconds at that
                // moment, so it shows what is left of the minute now.
                CooldownDialogs.dismiss(refreshDialog);
                refreshDialog = CooldownDialogs.show(context, seconds);
            }
        }
    }


    /**
     * Resets both timing bases and makes the banner row visible. Only the "admob" platform
     * actually loads, so any other platform just shows the empty row.
     */
    private void displayBanner(BannerAd adBean) {
        binding.bannerRelativeView.setVisibility(View.VISIBLE);
        requestMillis = System.currentTimeMillis();
        initMillis = requestMillis;
        if ("admob".equals(adBean.getPlatForm())) {
            loadAdMobBanner(adBean);
        }
    }

    private void loadAdMobBanner(BannerAd ad) {
        // A config without an ad id returns before the current banner is touched, so the banner on
        // screen stays.
        if (ad.getAdId() == null) {
            return;
        }
        // The previous banner, if any, is destroyed and removed before the new one takes its place.
        if (bannerView != null) {
            bannerView.destroy();
            bannerContainer.removeView(bannerView);
        }
        bannerView = new AdView(context);
        bannerView.setAdUnitId(ad.getAdId());
        bannerContainer.addView(bannerView);
        // Width and height come from the config, and zeros select the full-screen width or an
        // adaptive height (see getAdSize).
        AdSize adSize = getAdSize(activity, ad.getWeight(), ad.getHigh());
        bannerView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // On failure the overlay collapses to zero height so it covers nothing. On success
                // it is sized to the loaded banner's height.
                applyBlockLayout(ad, 0);
                String errorMsg = loadAdError.getMessage();
                reportLoadError("" + errorMsg, ad);
            }

            @Override
            public void onAdLoaded() {
                // Throws if the loaded banner reports no size. The listener runs on the UI thread,
                // and the exception is not caught here.
                applyBlockLayout(ad, Objects.requireNonNull(bannerView.getAdSize()).getHeight());
                reportBannerLoad(ad);
            }

            @Override
            public void onAdOpened() {
                reportBannerClick(ad);
            }

            @Override
            public void onAdImpression() {
                reportBannerShow(ad);
            }
        });
        // Stamped again after loadAd, so the load time reported later is measured from this point.
        requestMillis = System.currentTimeMillis();
    }

    /**
     * Each attempt, including retries, resets both timing bases and clears idle. For example, with
     * retryCount 4, five failed attempts in a row lead to loadBanner. An exception while building
     * the loader is printed, and idle stays false.
     */
    private void requestNativeAd(BannerAd adBean) {
        try {
            requestMillis = System.currentTimeMillis();
            initMillis = requestMillis;
            idle = false;
            AdLoader.Builder builder = new AdLoader.Builder(context, adBean.getAdId());
            // Loaded ads go through the activity reference to showNativeAd, which drops them if
            // the screen is already finishing.
            builder.forNativeAd(nativeAd -> activity.showNativeAd(nativeAd));
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                // Hides the separate anchored-banner row once a native ad has loaded, so only the
                // native ad occupies the slot.
                private void hideBanner() {
                    binding.bannerRelativeView.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    idle = true;
                    final String format = "domain: %s, code: %d, message: %s";
                    String errorMsg = String.format(
                            format, loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    reportLoadError(errorMsg, adBean);
                    // Retries right away with the same config, decrementing before each attempt,
                    // so every failure is reported before the next try starts.
                    if (retryCount > 0) {
                        retryCount--;
                        requestNativeAd(adBean);
                        return;
                    }
                    try {
                        // With no retry left, the plain banner takes over and the native
                        // container is hidden.
                        nativeAdContainer.setVisibility(View.GONE);
                        loadBanner();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded() {
                    reportBannerLoad(adBean);
                    try {
                        // Posted to the main handler, so the visibility change happens on the main
                        // looper.
                        mainHandler.post(this::hideBanner);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    // After the ad is closed, the held ad is released, the retry budget is
                    // restored and a fresh native ad is requested at once.
                    idle = true;
                    if (nativeAd != null) nativeAd.destroy();
                    retryCount = 4;
                    requestNativeAd(adBean);
                }


                @Override
                public void onAdClicked() {
                    reportBannerClick(adBean);
                }

                @Override
                public void onAdImpression() {
                    reportBannerShow(adBean);
                }

                @Override
                public void onAdOpened() {
                    // Stamped when the ad opens, so a click reported after this measures its time
                    // from here. Note that reportBannerShow also overwrites it.
                    adOpenMillis = System.currentTimeMillis();
                }

            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showBannerAd(BannerAd bannerAd) {
        if (bannerAd.getAdId() == null) {
            fetchConfig(4);
            return;
        }
        runOnUiThread(() -> displayBanner(bannerAd));
    }

    private void loadAdMobNative(BannerAd adBean) {
        // Only the "admob" platform is handled. Any other platform value leaves the native slot
        // empty and idle false.
        if ("admob".equals(adBean.getPlatForm())) {
            requestNativeAd(adBean);
        }
    }


    /**
     * A missing config or ad id makes it fetch place 7 again. Otherwise loading moves to the UI
     * thread, because this can run on an OkHttp callback thread.
     */
    private void loadBannerAd(BannerAd bannerAd) {
        String adId;
        try {
            if (bannerAd == null) {
                fetchConfig(7);
                return;
            } else {
                adId = bannerAd.getAdId();
            }
            if (adId == null) {
                fetchConfig(7);
                return;
            }
            runOnUiThread(() -> loadAdMobNative(bannerAd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize(ParticularActivity activity, int weight, int high) {
        // A weight of 0 means full screen width in dp. For example, 1080 px at density 2.75 gives
        // 392 dp. A high of 0 picks the anchored adaptive size for that width, and any other value
        // gives a fixed adWidth by high size.
        int adWidth;
        if (weight == 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getRealMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            adWidth = (int) (widthPixels / density);
        } else {
            adWidth = weight;
        }
        if (high == 0) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        } else {
            return new AdSize(adWidth, high);
        }
    }

    /**
     * Called from onCreate and from every onResume. Each call takes a new start time, so the label
     * counts from the latest resume, not from when the connection began.
     */
    private void startUsageTimer() {
        // The timer only runs when App.connectState is 2. Any earlier timer is cancelled first so
        // two timers never tick together.
        if (App.connectState == 2) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            final long startMillis = System.currentTimeMillis();
            timer.schedule(new TimerTask() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the label is updated through a
                    // handler on the main looper.
                    new Handler(getMainLooper()).post(() -> {
                        long diff = System.currentTimeMillis() - startMillis;
                        // For example, diff 3725000 ms gives seconds 3725 % 60 = 5, minutes 62 %
                        // 60 = 2 and hours 1, shown as "01h 02m 05s". Hours also wrap at 60.
                        int seconds = (int) (diff / 1000) % 60;
                        int minutes = (int) (diff / (60 * 1000)) % 60;
                        int hours = (int) (diff / (60 * 60 * 1000)) % 60;
                        binding.particularsTextDuration.setText(TimeFormat.twoDigits(hours) + "h "
                                + TimeFormat.twoDigits(minutes) + "m " + TimeFormat.twoDigits(seconds) + "s ");
                    });
                }
            }, 10, 1000);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ParticularsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // context and activity both point to this activity.
        context = activity = this;
        loadingDialog = LoadingDialogs.show(this);
        binding.imageReturnParticulars.setOnClickListener(this);
        binding.imageRefreshParticulars.setOnClickListener(this);
        bannerContainer = binding.contentAd;
        blockLayout = binding.parClickView;
        shimmerLayout = binding.faceShimmer;
        startUsageTimer();
        httpClient = ApiRequests.createHttpClient();
        adManager = App.getAdManager();
        nativeAdContainer = binding.nativeAdLayout;
        loadNativeBanner();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.image_return_particulars) {
            startActivity(new Intent(context, MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (viewId == R.id.image_refresh_particulars) {
            refreshAd();
        }
    }

    @Override
    public void onDestroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (timer != null) timer.cancel();
        if (refreshCountDown != null) refreshCountDown.cancel();
        CooldownDialogs.dismiss(refreshDialog);
        ServiceStatus.removeByteCountListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            DialogHelper.dismissDialog(loadingDialog);
            if (bannerView != null) bannerView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            if (MainActivity.currentNode != null) {
                currentNode = MainActivity.currentNode;
            } else {
                String jsonString = this.getIntent().getStringExtra("current_node");
                currentNode = JSON.parseObject(jsonString, NodeData.class);
            }
            binding.particularsImageFlag.setBackground(DrawableUtil.getDrawable(context, CountryUtils.getCountryFlag(currentNode.getCountry())));
            binding.particularsTextCountry.setText(CountryUtils.getCountryName(currentNode.getCountry()));
            binding.particularsTextCity.setText(currentNode.getCity());
        } catch (Exception e) {
            try {
                currentNode = null;
                binding.particularsImageFlag.setBackground(DrawableUtil.getDrawable(context, R.drawable.icon_internet));
                binding.particularsTextCountry.setText("Fasted Server");
                binding.particularsTextCity.setText("Fasted Node");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (bannerView != null) bannerView.resume();
        // A new native ad is requested only when none is loading or playing.
        if (idle) loadNativeBanner();
        shimmerLayout.startShimmer();
        startUsageTimer();
        ServiceStatus.addByteCountListener(this);
        // Each resume schedules another finishLoading after App.timeoutMillis, which reveals the
        // root layout even if no ad arrives.
        mainHandler.postDelayed(this::finishLoading, App.timeoutMillis);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        try {
            startActivity(new Intent(context, MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the ad config for one placement. Every double quote is removed from the body, which
     * is decrypted with AesUtil and parsed as BannerConfig. Only code 200 with non-null data and
     * ads continues. Network failures are ignored with no retry. The callback runs on an OkHttp
     * thread, which is why the loaders it calls post their UI work.
     */
    private void fetchConfig(int adPos) {
        try {
            Request request = ApiRequests.buildConfigRequest(context, adPos);
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    try {
                        ResponseBody body = Objects.requireNonNull(response.body());
                        String result = body.string().replaceAll("\"", "");
                        BannerConfig bannerConfig = JSON.parseObject(AesUtil.decrypt(result), BannerConfig.class);
                        if (bannerConfig.getCode() == 200) {
                            if (bannerConfig.getData() == null) return;
                            if (bannerConfig.getData().getAds() == null) return;
                            // Routing uses the adPlace in the response, not the requested adPos.
                            // Place 7 is cached as the native bottom ad, and any other place as
                            // the banner.
                            if (bannerConfig.getData().getAds().getAdPlace() == 7) {
                                adManager.setBannerBottom(bannerConfig.getData().getAds());
                                loadBannerAd(bannerConfig.getData().getAds());
                            } else {
                                adManager.setBannerList(bannerConfig.getData().getAds());
                                showBannerAd(bannerConfig.getData().getAds());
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
     * Posts an event record with placement 4 and the given status code. eventType only chooses
     * which status field the reply updates, so "bannerClick" posts update neither. These fields
     * are written on an OkHttp thread and read by later reports.
     */
    private void reportEvent(String eventType, String status, String platform) {
        try {
            Request request = ApiRequests.buildEventRecordRequest(context, 4, status, platform);
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    switch (eventType) {
                        case "bannerReq":
                            requestStatus = "failed";
                            break;
                        case "bannerShow":
                            showStatus = "failed";
                            break;
                    }
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try {
                        ResponseBody body = Objects.requireNonNull(response.body());
                        String result = body.string().replaceAll("\"", "");
                        SignInData signInData = JSON.parseObject(AesUtil.decrypt(result), SignInData.class);
                        // Only a decrypted reply with code 200 counts as success. A parse or
                        // decrypt exception is printed and leaves the field unchanged.
                        if (signInData.getCode() == 200) {
                            switch (eventType) {
                                case "bannerReq":
                                    requestStatus = "success";
                                    break;
                                case "bannerShow":
                                    showStatus = "success";
                                    break;
                            }
                        } else {
                            switch (eventType) {
                                case "bannerReq":
                                    requestStatus = "failed";
                                    break;
                                case "bannerShow":
                                    showStatus = "failed";
                                    break;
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
     * Logs "ads_load" with status 1 and the time since requestMillis, then posts "-1" as a failed
     * request record.
     */
    private void reportLoadError(String error, BannerAd bannerAd) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIP", App.deviceIp);
            bundle.putString("region", NetworkUtils.getLocaleCountry());
            bundle.putInt("placeId", bannerAd.getAdPlace());
            bundle.putInt("adType", bannerAd.getAdType());
            bundle.putString("platForm", bannerAd.getPlatForm());
            bundle.putString("id", bannerAd.getAdId());
            bundle.putInt("status", 1);
            bundle.putString("errorMsg", error);
            bundle.putString("time", (System.currentTimeMillis() - requestMillis) + "ms");
            analytics.logEvent("ads_load", bundle);
            reportEvent("bannerReq", "-1", bannerAd.getPlatForm());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the click with the time since adOpenMillis and counts it for isBlocked, starting a new
     * window on the first click. The posted code always ends in "2" and is prefixed by "1" when
     * the show was not confirmed and by "0" when the request was not. For example, a confirmed
     * request with an unconfirmed show gives "1,2".
     */
    private void reportBannerClick(BannerAd bannerAd) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIP", App.deviceIp);
            bundle.putString("region", NetworkUtils.getLocaleCountry());
            bundle.putInt("placeId", bannerAd.getAdPlace());
            bundle.putInt("adType", bannerAd.getAdType());
            bundle.putString("platForm", bannerAd.getPlatForm());
            bundle.putString("id", bannerAd.getAdId());
            bundle.putString("time", (System.currentTimeMillis() - adOpenMillis) + "ms");
            analytics.logEvent("ads_click", bundle);
            if (clickCount == 0) {
                firstClickMillis = System.currentTimeMillis();
            }
            clickCount++;
            if (showStatus == null) {
                showStatus = "failed";
            }
            String code = "";
            if (requestStatus.equals("success")) {
                if (showStatus.equals("success")) {
                    code = "2";
                } else {
                    code = "1,2";
                }
            } else {
                if (showStatus.equals("success")) {
                    code = "0,2";
                } else {
                    code = "0,1,2";
                }
            }
            reportEvent("bannerClick", code, bannerAd.getPlatForm());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a successful load with status 0 and the time since requestMillis, then posts "0", whose
     * reply sets requestStatus.
     */
    private void reportBannerLoad(BannerAd bannerAd) {
        try {
            long time = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("uIP", App.deviceIp);
            bundle.putString("region", NetworkUtils.getLocaleCountry());
            bundle.putInt("placeId", bannerAd.getAdPlace());
            bundle.putInt("adType", bannerAd.getAdType());
            bundle.putString("platForm", bannerAd.getPlatForm());
            bundle.putString("id", bannerAd.getAdId());
            bundle.putInt("status", 0);
            bundle.putString("time", (time - requestMillis) + "ms");
            analytics.logEvent("ads_load", bundle);
            reportEvent("bannerReq", "0", bannerAd.getPlatForm());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportBannerShow(BannerAd bannerAd) {
        try {
            // "1" if the last request record was confirmed, otherwise "0,1".
            String code = "1";
            if (!requestStatus.equals("success")) {
                code = "0,1";
            }
            reportEvent("bannerShow", code, bannerAd.getPlatForm());
            Bundle bundle = new Bundle();
            bundle.putString("uIP", App.deviceIp);
            bundle.putString("region", NetworkUtils.getLocaleCountry());
            bundle.putInt("placeId", bannerAd.getAdPlace());
            bundle.putInt("adType", bannerAd.getAdType());
            bundle.putString("platForm", bannerAd.getPlatForm());
            bundle.putString("id", bannerAd.getAdId());
            bundle.putInt("status", 0);
            // adOpenMillis is stamped here so a later click reports its time since the impression.
            // "time" is measured from initMillis, the start of the ad's load.
            adOpenMillis = System.currentTimeMillis();
            bundle.putString("time", (adOpenMillis - initMillis) + "ms");
            analytics.logEvent("ads_show", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
