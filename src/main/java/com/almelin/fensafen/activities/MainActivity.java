/*
 * Runs the main screen of a VPN client. It lets the user choose a protocol type and a server node,
 * start and stop the tunnel behind a timed progress animation, and watch the remaining usage time
 * count down, and it loads and reports ads around these steps. Node choice starts in
 * restoreSelectedNode, which reuses ping results saved within the last five minutes or starts a
 * thread that pings the saved nodes on a shared static pool and keeps the fastest in the static
 * currentNode. Connection state lives in App.connectState (0 idle, 1 connecting, 2 connected) and
 * App.isRunning, which toggleVpn, the service callbacks updateState and updateByteCount, and the
 * dialogs all read and write. Ad settings come from App's AdHolder, and a slot that is missing
 * there is filled by an encrypted config request whose handler then loads the matching ad.
 * Analytics events and server event records follow each banner or native ad load, show and click.
 */
package com.almelin.fensafen.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.almelin.fensafen.advertisement.AdmobOpenManager;
import com.almelin.fensafen.advertisement.InterstitialAdManager;
import com.almelin.fensafen.advertisement.RewardedAdManager;
import com.almelin.fensafen.api.ApiRequests;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.app.BaseActivity;
import com.almelin.fensafen.app.Constant;
import com.almelin.fensafen.app.ServiceManager;
import com.almelin.fensafen.model.AppConfig;
import com.almelin.fensafen.model.BannerConfig;
import com.almelin.fensafen.model.SignInData;
import com.almelin.fensafen.model.ad.BannerAd;
import com.almelin.fensafen.model.ad.InterConfig;
import com.almelin.fensafen.model.server.CountryData;
import com.almelin.fensafen.model.server.NodeData;
import com.almelin.fensafen.ui.DialogHelper;
import com.almelin.fensafen.ui.MenuView;
import com.almelin.fensafen.ui.SignInPopup;
import com.almelin.fensafen.ui.TipPopup;
import com.almelin.fensafen.ui.wave.WaveLoadingView;
import com.almelin.fensafen.util.AnalyticsEvents;
import com.almelin.fensafen.util.AppPrefs;
import com.almelin.fensafen.util.CountryUtils;
import com.almelin.fensafen.util.DisplayUtils;
import com.almelin.fensafen.util.NetworkUtils;
import com.almelin.fensafen.util.ServerUtils;

import app.ui.binding.ActivityMainBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import compat.DrawableUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import fensafen.service.core.MaximaConnectionStatus;
import fensafen.service.core.OpenVpnThread;
import fensafen.service.core.ServiceStatus;
import fensafen.service.dialog.ActionDialog;
import fensafen.service.dialog.DialogUtils;
import fensafen.service.util.AesUtil;
import fensafen.service.util.TimeFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Handles the three type buttons through onClick, and through ServiceStatus receives tunnel state
 * and byte counts while registered, which is from each onResume until onDestroy.
 */
public class MainActivity extends BaseActivity implements
        View.OnClickListener, ServiceStatus.StateListener, ServiceStatus.ByteCountListener {

    /**
     * Up to 5 core and 10 total threads with a SynchronousQueue and CallerRunsPolicy: a task
     * submitted while all 10 threads are busy runs on the submitting thread, so every task runs.
     */
    private static final ExecutorService workerPool = new ThreadPoolExecutor(
            5, 10, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<>(),
            Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * Created during construction, which for an activity happens on the main thread, so work
     * posted here runs on the UI thread; pingNode, the popups and the ad loaders rely on that to
     * touch views.
     */
    private final Handler mainHandler = new Handler(Looper.myLooper());

    /**
     * Selected protocol type: 0 for the auto button, 1 for the TCP button and 2 for the UDP
     * button. Any non-zero value makes node selection keep only nodes whose procType equals it.
     */
    private int vpnType = 0;
    private Dialog errorDialog;

    private ActivityMainBinding binding;

    /**
     * Interstitial managers, each created on first use by its loadInterAd method. One and Two are
     * shown by showInterAd after a connection comes up, and Three by the sign-in popup's dismiss
     * listener.
     */
    private InterstitialAdManager interAdOne;
    private InterstitialAdManager interAdTwo;
    private InterstitialAdManager interAdThree;

    private MenuView sideMenu;
    private Context appContext;
    private FirebaseAnalytics analytics;
    private RewardedAdManager rewardedAd;
    private FrameLayout bannerContainer;

    private OkHttpClient httpClient;
    /**
     * Latest totals from updateByteCount, passed to every disconnect report.
     */
    private long bytesUp = 0;
    private long bytesDown = 0;
    /**
     * Largest per-update changes seen so far in each direction, also passed to disconnect reports.
     */
    private long peakBytesUp = 0;
    private long peakBytesDown = 0;

    /**
     * Node that connectVpn hands to the service. It is written by ping results, by
     * restoreSelectedNode and by the node screen's result, and connectVpn refuses to start while
     * it is still null.
     */
    public static volatile NodeData currentNode;
    /**
     * Time from starting the pings until one finishing ping found the finished count still at
     * zero; reported next to the total ping time.
     */
    private long pingTime = 0;
    /**
     * connectStartTime is stamped when connecting starts and connectedTime when CONNECTED is
     * handled. Their difference is the connect duration in reports, for example 3200 ms when the
     * tunnel comes up 3.2 s after the tap.
     */
    private long connectStartTime = 0;
    private long connectedTime = 0;
    /**
     * Last log message given to updateState; only the cancel-while-connecting report includes it.
     */
    private String connectionDetail;
    /**
     * 2 for a connect from the main button or a reconnect after the apps setting changes, 3 after
     * a node is picked. showInterAd shows interstitial one for 2 and interstitial two otherwise.
     */
    private int connectMode = 2;

    /**
     * Set to this activity in onCreate and handed to the ad managers and the sign-in popup.
     */
    public MainActivity self;

    public static String pendingMessage = "";
    /**
     * Latest tunnel state string. It is written in updateState and read by the progress timer's
     * task on the UI thread, hence volatile.
     */
    private volatile String vpnState;

    /**
     * Public and read only by dismissListener: when true, closing the sign-in popup may show the
     * tip and then shows the third interstitial.
     */
    public boolean dismissPending = false;

    private WaveLoadingView waveView;
    /**
     * Percentage shown in textProgress. It starts at 0 for each connect attempt and
     * incrementProgress never takes it past 100.
     */
    private int progressPercent = 0;
    private Timer connectAnimTimer;

    private AdmobOpenManager openAdManager;
    private AdView bannerAdView;

    /**
     * Ad clicks counted since clickWindowStart. reportAdClick starts the window on the first
     * click, and isClickLimited resets both once the window has passed.
     */
    private int clickCount = 0;
    private long clickWindowStart = 0;

    /**
     * View sized to the loaded banner's height. Its touch listener consumes touches once the click
     * limit is reached.
     */
    private LinearLayout clickBlocker;

    /**
     * Connect timeout, created anew for each connectVpn and cancelled when the connection comes
     * up, when it is stopped, or when the activity is destroyed.
     */
    private CountDownTimer vpnCountdown;
    /**
     * Ticks once a second while connected and counts App.buildTime down.
     */
    private Timer usageTimer;
    /**
     * Sends the session report every App.uploadTime minutes while connected.
     */
    private Timer vpnCheckTimer;

    private ActionDialog disconnectDialog;
    private ActionDialog connectingDialog;
    private SignInPopup signInPopup;
    /**
     * Thread running loadNodeList. startNodeLoader replaces it, and onDestroy interrupts it.
     */
    private Thread workerThread;

    /**
     * Per-slot ad settings shared through App. fetchAdConfig fills slots that are still null and
     * then calls the loader for that slot.
     */
    private AdHolder adConfig;

    /**
     * Result of the last server record for a banner request and a banner show, either "success" or
     * "failed". Both start at "failed" and together choose the place strings sent by reportAdShow
     * and reportAdClick.
     */
    private String bannerReqState = "failed";
    private String bannerShowState = "failed";

    /**
     * loadStartTime and adRequestTime are stamped when a load starts and adShowTime when an ad is
     * shown or opened; analytics events report the differences in milliseconds.
     */
    private long loadStartTime = 0;
    private long adRequestTime = 0;
    private long adShowTime = 0;

    /**
     * showRewardAd shows the rewarded ad only while this is true. It starts false.
     */
    public boolean rewardReady = false;
    /**
     * When true, onResume reloads the native slot. loadNativeAd clears it so that a pending load
     * is not started twice; it is set again after a failure, a close, the end of a video, or an ad
     * without video.
     */
    private boolean needsAdRefresh = true;


    /**
     * Native ad now on screen. It is destroyed when replaced, when closed, and in onDestroy.
     */
    private NativeAd nativeAd;
    /**
     * Retries left after native load failures before the slot falls back to the banner.
     */
    private int nativeAdRetries = 4;
    private FrameLayout nativeAdContainer;

    // =========================================================================
    // MENU
    // =========================================================================

    @SuppressLint("InflateParams")
    private void initSideMenu() {
        // Built on the first menu tap instead of in onCreate. The inflated view is attached to a
        // menu that slides in from the left.
        View menuView = LayoutInflater.from(appContext).inflate(R.layout.memu_view, null);
        sideMenu = MenuView.createWithDirection(this, MenuView.Direction.LEFT);
        sideMenu.attach(this, menuView);
        // Half the screen width, so 1080 px on a 2160 px wide screen.
        sideMenu.setMenuWidth(DisplayUtils.getScreenWidth() / 2);
        sideMenu.computeScroll();

        sideMenu.findViewById(R.id.menu_apps).setOnClickListener(this::openProxyApps);
        sideMenu.findViewById(R.id.menu_privacy).setOnClickListener(this::openPrivacy);
        sideMenu.findViewById(R.id.menu_suggest).setOnClickListener(this::openFeedback);
        sideMenu.findViewById(R.id.menu_like).setOnClickListener(this::openMarketRating);
        sideMenu.findViewById(R.id.menu_set).setOnClickListener(this::openSettings);
    }

    /**
     * Creates the menu on first use and opens it only when closed, so a tap while it is open does
     * nothing. It is closed by back press, onPause or the apps screen's result.
     */
    private void toggleSideMenu(View v) {
        try {
            if (sideMenu == null) {
                initSideMenu();
            }
            if (!sideMenu.isOpen()) {
                sideMenu.open();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Started for a result: a RESULT_OK under REQUEST_APPS closes the menu and shows a dialog
     * whose dismissal restarts an active connection.
     */
    private void openProxyApps(View v) {
        try {
            startActivityForResult(new Intent(appContext, ProxyAppsActivity.class), Constant.REQUEST_APPS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPrivacy(View v) {
        try {
            Intent intent = new Intent(appContext, PrivacyActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFeedback(View v) {
        try {
            Intent intent = new Intent(appContext, FeedBackActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Targets the store app's page for this package first.
     */
    private void openMarketRating(View v) {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setPackage("com.android.vending");
            startActivity(goToMarket);
        } catch (ActivityNotFoundException anfe) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    private void openSettings(View v) {
        try {
            Intent intent = new Intent(appContext, SettingActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    // ADS
    // =========================================================================

    private void reportAdEvent(final String type, String place, String platform) {
        try {
            // Place 1 is the request's type argument. The callback updates only the state field
            // named by type, so a "bannerClick" record changes neither field.
            Request request = ApiRequests.buildEventRecordRequest(appContext, 1, place, platform);

            // OkHttp runs these callbacks on its own threads, so the state fields are written off
            // the UI thread.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    switch (type) {
                        case "bannerReq":
                            bannerReqState = "failed";
                            break;
                        case "bannerShow":
                            bannerShowState = "failed";
                            break;
                    }
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try {
                        ResponseBody responseBody = response.body();
                        Objects.requireNonNull(responseBody);
                        // Every response handler in this class first removes all double quotes and
                        // then decrypts the result with AesUtil; here the decrypted text is then
                        // parsed as JSON.
                        String result = responseBody.string().replaceAll("\"", "");
                        result = AesUtil.decrypt(result);
                        SignInData signInData = JSON.parseObject(result, SignInData.class);

                        // A record with any code other than 200 marks the state failed, as a
                        // network failure does. An exception while reading, decrypting or parsing
                        // leaves the state unchanged.
                        if (signInData.getCode() == 200) {
                            switch (type) {
                                case "bannerReq":
                                    bannerReqState = "success";
                                    break;
                                case "bannerShow":
                                    bannerShowState = "success";
                                    break;
                            }
                        } else {
                            switch (type) {
                                case "bannerReq":
                                    bannerReqState = "failed";
                                    break;
                                case "bannerShow":
                                    bannerShowState = "failed";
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
     * Fetches the banner slot's config and hands any ads found to showBannerAd. Network failures
     * are ignored, and if the returned ad has no id, showBannerAd calls this method again, so the
     * request repeats until an ad with an id arrives or a step fails.
     */
    private void fetchBannerConfig() {
        try {
            Request request = ApiRequests.buildConfigRequest(appContext, 1);

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try {
                        ResponseBody responseBody = response.body();
                        Objects.requireNonNull(responseBody);
                        String result = responseBody.string().replaceAll("\"", "");
                        result = AesUtil.decrypt(result);
                        BannerConfig config = JSON.parseObject(result, BannerConfig.class);

                        // Both the envelope's code and its data must be present; otherwise nothing
                        // is shown.
                        if (config.getCode() == 200 && config.getData() != null) {
                            if (config.getData().getAds() != null) {
                                showBannerAd(config.getData().getAds());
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
     * Fetches the config for one ad slot, stores it in adConfig and calls that slot's loader,
     * which now finds the slot filled. Places 0, 2, 3, 5, 6 and 8 select the open ad,
     * interstitials one, two and three, the rewarded ad and the native ad; any other place is
     * decrypted and then ignored.
     */
    private void fetchAdConfig(int placeId) {
        try {
            Request request = ApiRequests.buildConfigRequest(appContext, placeId);

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try {
                        ResponseBody responseBody = response.body();
                        Objects.requireNonNull(responseBody);
                        String result = responseBody.string().replaceAll("\"", "");
                        result = AesUtil.decrypt(result);

                        // This runs on an OkHttp thread. The loaders called from here move view
                        // work to the UI thread through mainHandler or runOnUiThread.
                        switch (placeId) {
                            case 0:
                                AppConfig appConfig = JSON.parseObject(result, AppConfig.class);
                                if (appConfig.getCode() == 200 && appConfig.getData() != null) {
                                    adConfig.setOpenAd(appConfig.getData().getAds());
                                    loadOpenAd();
                                }
                                break;
                            case 2:
                                InterConfig interConfig = JSON.parseObject(result, InterConfig.class);
                                if (interConfig.getCode() == 200 && interConfig.getData() != null) {
                                    adConfig.setInterOneAd(interConfig.getData().getAds());
                                    loadInterAdOne();
                                }
                                break;
                            case 3:
                                InterConfig interConfigTwo = JSON.parseObject(result, InterConfig.class);
                                if (interConfigTwo.getCode() == 200 && interConfigTwo.getData() != null) {
                                    adConfig.setInterTwoAd(interConfigTwo.getData().getAds());
                                    loadInterAdTwo();
                                }
                                break;
                            case 5:
                                InterConfig interConfigThree = JSON.parseObject(result, InterConfig.class);
                                if (interConfigThree.getCode() == 200 && interConfigThree.getData() != null) {
                                    adConfig.setInterThreeAd(interConfigThree.getData().getAds());
                                    loadInterAdThree();
                                }
                                break;
                            case 6:
                                InterConfig rewardConfig = JSON.parseObject(result, InterConfig.class);
                                if (rewardConfig.getCode() == 200 && rewardConfig.getData() != null) {
                                    adConfig.setRewardAd(rewardConfig.getData().getAds());
                                    loadRewardAd();
                                }
                                break;
                            case 8:
                                BannerConfig bannerConfig = JSON.parseObject(result, BannerConfig.class);
                                if (bannerConfig.getCode() == 200 && bannerConfig.getData() != null) {
                                    if (bannerConfig.getData().getAds() != null) {
                                        adConfig.setNativeAd(bannerConfig.getData().getAds());
                                        handleNativeAdResult(bannerConfig.getData().getAds());
                                    }
                                }
                                break;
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
     * Creates the rewarded manager only once but asks it to load on every call; loadRewardAd calls
     * this on each onStart. Any platform other than "admob" does nothing.
     */
    private void createRewardAd() {
        try {
            if ("admob".equals(adConfig.getRewardAd().getPlatForm())) {
                if (rewardedAd == null) {
                    rewardedAd = new RewardedAdManager(self, adConfig.getRewardAd(), analytics);
                }
                rewardedAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An ad is shown only when every check passes: the platform is "admob", the manager exists,
     * rewardReady is true, and today's view count is below the configured maximum. A missing
     * manager or an ad that is not ready gives the same "Preparing" message.
     */
    private void showRewardAd() {
        try {
            if ("admob".equals(adConfig.getRewardAd().getPlatForm())) {
                if (rewardedAd != null) {
                    if (rewardReady) {
                        if (adConfig.getRewardAd() != null) {
                            // For example, with a maximum of 5, the sixth attempt after five views
                            // is refused with the limit message.
                            if (AppPrefs.getTimes(appContext) >= adConfig.getRewardAd().getMaxViewNum()) {
                                DialogUtils.showMessage(appContext, "Rewarding video requesting daily limit reached.");
                            } else {
                                rewardedAd.showAd();
                            }
                        }
                    } else {
                        DialogUtils.showMessage(appContext, "Preparing, please try again later.");
                    }
                } else {
                    DialogUtils.showMessage(appContext, "Preparing, please try again later.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted by the matching loadInterAd method, which creates the manager before posting, so the
     * field is set when this runs.
     */
    private void requestInterAdOne() {
        interAdOne.loadAd();
    }

    private void requestInterAdTwo() {
        interAdTwo.loadAd();
    }

    private void requestInterAdThree() {
        interAdThree.loadAd();
    }

    /**
     * Shown when the sign-in popup is dismissed with dismissPending set. Nothing happens if the
     * manager was never created.
     */
    private void showInterAdThree() {
        try {
            if ("admob".equals(adConfig.getInterThreeAd().getPlatForm())) {
                if (interAdThree != null) {
                    interAdThree.showAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    // OPENADS
    // =========================================================================

    private void checkOpenAdManager() {
        // Creates the open-ad manager once, with the application instance rather than this
        // activity, and asks it to load on every call; other platforms do nothing.
        if ("admob".equals(adConfig.getOpenAd().getPlatForm())) {
            if (openAdManager == null) {
                openAdManager = new AdmobOpenManager(adConfig.getOpenAd(), App.instance);
            }
            openAdManager.loadAd();
        }
    }

    // =========================================================================
    // BANNER
    // =========================================================================

    @SuppressLint("ClickableViewAccessibility")
    private void configureBannerLayout(BannerAd banner, int height) {
        // A block time of 60 or less is read as minutes and anything larger as milliseconds. For
        // example 5 becomes 5 × 1000 × 60 = 300000 ms, while 90000 stays 90000 ms.
        long blockTime = banner.getBlockMill();
        if (blockTime <= 60) {
            blockTime = blockTime * 1000 * 60;
        }
        final long finalBlockTime = blockTime;
        final int blockNum = banner.getBlockNum();

        // The blocker takes the ad's height converted from dp to pixels and the full width, so it
        // covers the banner; a failed load passes 0 and collapses it.
        ViewGroup.LayoutParams params = clickBlocker.getLayoutParams();
        params.height = DisplayUtils.dpToPx(height);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        clickBlocker.setLayoutParams(params);
        // The listener captures the block time and click limit of this banner; a later banner
        // replaces the listener with its own values.
        clickBlocker.setOnTouchListener((v, event) -> onBlockTouch(finalBlockTime, blockNum, v, event));
    }

    /**
     * Lets ACTION_UP through every time. Any other action is consumed (true) only while the click
     * limit holds, so a press cannot start on the ad until the window has passed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private boolean onBlockTouch(long blockTimeMs, int maxClicks, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return false;
        }
        if (isClickLimited(blockTimeMs, maxClicks)) {
            return true;
        }
        return false;
    }

    // Blocks touches on the ad once maxClicks clicks fall within the block window.
    private boolean isClickLimited(long blockTimeMs, int maxClicks) {
        // With no recorded clicks nothing is limited, whatever maxClicks is.
        if (clickCount == 0) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - clickWindowStart;
        // The window is reset by the first touch after it expires, not by a timer. For example,
        // with 3 clicks allowed per 300000 ms, a third click 120 s after the first blocks touches
        // until the 300 s mark, and the next touch then starts a fresh count.
        if (elapsed >= blockTimeMs) {
            clickWindowStart = System.currentTimeMillis();
            clickCount = 0;
            return false;
        } else {
            return clickCount >= maxClicks;
        }
    }

    /**
     * Builds the ad size from the configured width and height in dp, where 0 means "derive it".
     */
    private AdSize computeAdSize(MainActivity activity, int adWidth, int adHeight) {
        // A zero width becomes the full real screen width in dp, for example 1080 px at density
        // 2.75 gives 392 dp.
        if (adWidth == 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getRealMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            adWidth = (int) (widthPixels / density);
        }
        // A zero height asks for the anchored adaptive banner size for that width in the current
        // orientation; otherwise the fixed width × height size is used.
        if (adHeight == 0) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        } else {
            return new AdSize(adWidth, adHeight);
        }
    }

    /**
     * Sends the server record first. Its place string is "1" when the last banner request record
     * succeeded and "0,1" otherwise. The analytics event then carries the time since the load
     * started and stamps adShowTime for the click timing.
     */
    private void reportAdShow(BannerAd banner) {
        try {
            String reqState = bannerReqState.equals("success") ? "1" : "0,1";
            reportAdEvent("bannerShow", reqState, banner.getPlatForm());

            Bundle params = new Bundle();
            params.putString("uIP", App.deviceIp);
            params.putString("region", NetworkUtils.getLocaleCountry());
            params.putInt("placeId", banner.getAdPlace());
            params.putInt("adType", banner.getAdType());
            params.putString("platForm", banner.getPlatForm());
            params.putString("id", banner.getAdId());
            params.putInt("status", 0);
            adShowTime = System.currentTimeMillis();
            params.putString("time", adShowTime - loadStartTime + "ms");
            analytics.logEvent("ads_show", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the click with the time since the ad was shown or opened, counts it toward the click
     * limit, and records it with a place string built from the two earlier record results.
     */
    private void reportAdClick(BannerAd banner) {
        try {
            Bundle params = new Bundle();
            params.putString("uIP", App.deviceIp);
            params.putString("region", NetworkUtils.getLocaleCountry());
            params.putInt("placeId", banner.getAdPlace());
            params.putInt("adType", banner.getAdType());
            params.putString("platForm", banner.getPlatForm());
            params.putString("id", banner.getAdId());
            params.putString("time", (System.currentTimeMillis() - adShowTime) + "ms");
            analytics.logEvent("ads_click", params);

            // The first click of a window stamps its start; isClickLimited measures the window
            // from here.
            if (clickCount == 0) {
                clickWindowStart = System.currentTimeMillis();
            }
            clickCount++;

            String reqState;
            if (bannerShowState == null) {
                bannerShowState = "failed";
            }
            // Four combinations are possible, for example a successful request record with a
            // failed show record gives "1,2", and two failed records give "0,1,2".
            if (bannerReqState.equals("success")) {
                reqState = bannerShowState.equals("success") ? "2" : "1,2";
            } else {
                reqState = bannerShowState.equals("success") ? "0,2" : "0,1,2";
            }

            reportAdEvent("bannerClick", reqState, banner.getPlatForm());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs ads_load with status 1, the error text and the time since the request, then records
     * "-1" for the banner request.
     */
    private void reportAdLoadFailure(String errorMessage, BannerAd banner) {
        try {
            Bundle params = new Bundle();
            params.putString("uIP", App.deviceIp);
            params.putString("region", NetworkUtils.getLocaleCountry());
            params.putInt("placeId", banner.getAdPlace());
            params.putInt("adType", banner.getAdType());
            params.putString("platForm", banner.getPlatForm());
            params.putString("id", banner.getAdId());
            params.putInt("status", 1);
            params.putString("errorMsg", errorMessage);
            params.putString("time", (System.currentTimeMillis() - adRequestTime) + "ms");
            analytics.logEvent("ads_load", params);

            reportAdEvent("bannerReq", "-1", banner.getPlatForm());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once an ad has loaded: logs ads_load with status 0 and the load time, then records
     * "0" for the banner request.
     */
    private void reportAdRequest(BannerAd banner) {
        try {
            long currentTime = System.currentTimeMillis();

            Bundle params = new Bundle();
            params.putString("uIP", App.deviceIp);
            params.putString("region", NetworkUtils.getLocaleCountry());
            params.putInt("placeId", banner.getAdPlace());
            params.putInt("adType", banner.getAdType());
            params.putString("platForm", banner.getPlatForm());
            params.putString("id", banner.getAdId());
            params.putInt("status", 0);
            params.putString("time", (currentTime - adRequestTime) + "ms");
            analytics.logEvent("ads_load", params);

            reportAdEvent("bannerReq", "0", banner.getPlatForm());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    // NATIVE
    // =========================================================================

    private void loadNativeAd(BannerAd nativeBanner) {
        try {
            // Both clocks restart with each attempt, including each retry, so timings in events
            // measure only the last attempt.
            adRequestTime = System.currentTimeMillis();
            loadStartTime = adRequestTime;
            // Cleared before the load so that an onResume during the load does not start a second
            // one.
            needsAdRefresh = false;

            AdLoader.Builder builder = new AdLoader.Builder(appContext, nativeBanner.getAdId());
            // A loaded native ad goes to onNativeAdLoaded, which displays it or destroys it.
            builder.forNativeAd(nativeAd ->
                    onNativeAdLoaded(nativeAd));

            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            // The listener reports each stage of this native ad and drives retries, the banner
            // fallback and the reload after a close.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    needsAdRefresh = true;

                    String errorMessage = String.format(
                            "domain: %s, code: %d, message: %s",
                            loadAdError.getDomain(),
                            loadAdError.getCode(),
                            loadAdError.getMessage());

                    // Each failure is reported before any retry. With the counter at 4 that means
                    // up to five attempts (4, 3, 2, 1, 0) before the banner takes over.
                    reportAdLoadFailure(errorMessage, nativeBanner);

                    // Each failure uses one retry; only once none is left does the banner below
                    // take the slot. The counter goes back to 4 only after an ad is closed.
                    if (nativeAdRetries > 0) {
                        nativeAdRetries--;
                        loadNativeAd(nativeBanner);
                        return;
                    }

                    try {
                        // The native slot is hidden and the banner is shown in its place.
                        nativeAdContainer.setVisibility(View.GONE);
                        showBannerOrFetch();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdImpression() {
                    reportAdShow(nativeBanner);
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad destroys it and starts a fresh load with the full four
                    // retries.
                    needsAdRefresh = true;

                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }

                    nativeAdRetries = 4;
                    loadNativeAd(nativeBanner);
                }

                @Override
                public void onAdClicked() {
                    reportAdClick(nativeBanner);
                }

                @Override
                public void onAdLoaded() {
                    // The native ad loaded, so the banner layout is hidden and the native slot is
                    // used instead.
                    reportAdRequest(nativeBanner);
                    try {
                        // Posted to the main thread because the change touches a view.
                        mainHandler.post(() ->
                                binding.mainBannerLayout.setVisibility(View.GONE));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {
                    // Stamped again so that the click event's time counts from the opening.
                    adShowTime = System.currentTimeMillis();
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each loaded ad from the AdLoader and puts it into the native slot.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        // If the activity is going away, the new ad is not displayed but destroyed; the stored
        // one is destroyed in onDestroy.
        if (self.isDestroyed() || self.isFinishing() || self.isChangingConfigurations()) {
            needsAdRefresh = true;
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            return;
        }

        // Only one native ad is kept; the earlier one is destroyed before the new one replaces it.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        this.nativeAd = nativeAd;

        // Inflated without a parent; it gets one when added to the container below.
        NativeAdView adView = (NativeAdView) self.getLayoutInflater()
                .inflate(R.layout.view_admob_small, null);
        populateNativeAd(nativeAd, adView);

        // The container is made visible and cleared so that it holds only this ad view, which also
        // undoes the GONE set by the banner fallback.
        nativeAdContainer.setVisibility(View.VISIBLE);
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(adView);
    }

    /**
     * Registers each asset view with the NativeAdView, fills it from the ad and finally binds the
     * ad to the view. Assets the ad lacks are hidden, except the call-to-action, which keeps its
     * layout state when absent.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        try {
            // The views are looked up by id in view_admob_small; a missing id leaves a null view
            // and ends in the catch block.
            adView.setMediaView(adView.findViewById(R.id.native_media_view));
            adView.setIconView(adView.findViewById(R.id.native_icon_image));
            adView.setHeadlineView(adView.findViewById(R.id.native_headline));
            adView.setCallToActionView(adView.findViewById(R.id.native_btn));
            adView.setBodyView(adView.findViewById(R.id.native_body_text));
            adView.setStarRatingView(adView.findViewById(R.id.native_rating_bar));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // The media view receives the ad's media content, whether an image or a video.
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            // Only a present call-to-action is set; there is no else branch.
            if (nativeAd.getCallToAction() != null) {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView())
                        .setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            adView.setNativeAd(nativeAd);

            // needsAdRefresh is set after a video ends, or right away when there is no video, so
            // the next onResume loads a new ad.
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        needsAdRefresh = true;
                        super.onVideoEnd();
                    }
                });
            } else {
                needsAdRefresh = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    // CLICK
    // =========================================================================

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // While the VPN is connecting or connected, a type button does not change the type but
        // shows the cancel-connection dialog, the same dialog in both states.
        switch (view.getId()) {
            case R.id.main_auto_type:
                if (!isVpnActive()) {
                    selectVpnType(0);
                } else {
                    postConnectingDialog();
                }
                break;
            case R.id.main_tcp_type:
                if (!isVpnActive()) {
                    selectVpnType(1);
                } else {
                    postConnectingDialog();
                }
                break;
            case R.id.main_udp_type:
                if (!isVpnActive()) {
                    selectVpnType(2);
                } else {
                    postConnectingDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * True while connecting or connected. connectState is 0 when idle, 1 while connecting and 2
     * once connected.
     */
    private boolean isVpnActive() {
        return App.connectState != 0 || App.isRunning;
    }

    /**
     * Sets the type, highlights its button and chooses the best node for it.
     */
    private void selectVpnType(int type) {
        // Picking the current type again changes nothing and keeps the chosen node.
        if (vpnType == type) {
            return;
        }
        vpnType = type;
        switch (vpnType) {
            case 0:
                binding.mainAutoImage.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.ic_zuiyou_sel));
                binding.mainAutoText.setTextColor(getResources().getColor(R.color.main_text_color));
                binding.mainTcpImage.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.ic_vpn_nor));
                binding.mainTcpText.setTextColor(Color.WHITE);
                binding.mainUdpImage.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.ic_fast_nor));
                binding.mainUdpText.setTextColor(Color.WHITE);
                break;
            case 1:
                binding.mainAutoImage.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.ic_zuiyou_nor));
                binding.mainAutoText.setTextColor(Color.WHITE);
                binding.mainTcpImage.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.ic_vpn_sel));
                binding.mainTcpText.setTextColor(getResources().getColor(R.color.main_text_color));
                binding.mainUdpImage.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.ic_fast_nor));
                binding.mainUdpText.setTextColor(Color.WHITE);
                break;
            case 2:
                binding.mainAutoImage.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.ic_zuiyou_nor));
                binding.mainAutoText.setTextColor(Color.WHITE);
                binding.mainTcpImage.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.ic_vpn_nor));
                binding.mainTcpText.setTextColor(Color.WHITE);
                binding.mainUdpImage.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.ic_fast_sel));
                binding.mainUdpText.setTextColor(getResources().getColor(R.color.main_text_color));
                break;
            default:
                break;
        }
        // Chooses the fastest node of the new type. When there is none, restoreSelectedNode calls
        // back here with the fastest node's type, which differs from the current one, so the
        // second call selects that type and ends.
        restoreSelectedNode();
    }

    // =========================================================================
    // VPN CONNECTION
    // =========================================================================

    @SuppressLint("ClickableViewAccessibility")
    private void onVpnButtonClick(View view) {
        try {
            toggleVpn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on connectState: 0 connects, or shows the network error dialog when offline; 1
     * offers to cancel the connection attempt; 2 offers to disconnect.
     */
    private void toggleVpn() {
        int state = App.connectState;
        if (state == 0) {
            if (NetworkUtils.isNetworkConnected(appContext)) {
                // Mode 2 marks a connect from the main button, so the first interstitial follows.
                connectMode = 2;
                connectVpn();
            } else {
                try {
                    DialogHelper.dismissDialog(errorDialog);
                    errorDialog = DialogHelper.showErrorDialog(appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (state == 1) {
            postConnectingDialog();
        } else {
            postDisconnectDialog();
        }
    }

    private void postConnectingDialog() {
        runOnUiThread(this::showConnectingDialog);
    }

    private void postDisconnectDialog() {
        runOnUiThread(this::showDisconnectDialog);
    }

    /**
     * Starts a connection to currentNode once time remains, the VPN permission is granted and a
     * node is chosen. Only that path moves connectState to 1.
     */
    private void connectVpn() {
        // With no usage time left, the user gets a message and no connection is attempted.
        if (App.buildTime <= 0) {
            DialogUtils.showMessage(appContext, "The available time has been used, please obtain time before connecting.");
            return;
        }
        // The platform's VPN prepare call returns null once this app holds VPN permission;
        // otherwise its intent asks the user, and a RESULT_OK under REQUEST_PERMISSION calls this
        // method again.
        Intent intent = VpnService.prepare(appContext);
        if (intent == null) {
            if (currentNode == null) {
                DialogUtils.showMessage(appContext, "Getting data...");
                return;
            }
            // State 1 and isRunning false are set before the service starts, so onVpnConnected
            // sees a fresh attempt and its first CONNECTED moves to state 2.
            App.connectState = 1;
            App.isRunning = false;
            connectStartTime = System.currentTimeMillis();

            startConnectAnimation();

            // Connection timeout of 30.5 s, checked every 200 ms. Reaching connectState 2 cancels
            // the timer. If the attempt is still at 1 when time runs out, a 30000 ms error is
            // reported and the error dialog is shown.
            vpnCountdown = new CountDownTimer(30000 + 500, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (App.connectState == 2) {
                        vpnCountdown.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (App.connectState == 1) {
                        try {
                            AnalyticsEvents.reportConnect(appContext, analytics, vpnType,
                                    1, vpnState, 30000L, "error");
                            DialogHelper.dismissDialog(errorDialog);
                            errorDialog = DialogHelper.showErrorDialog(appContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();

            // The service starts last, after the state, animation and timeout are in place.
            ServiceManager.startService(appContext, currentNode);
        } else {
            // The user is asked for VPN permission. A refusal returns something other than
            // RESULT_OK, which onActivityResult ignores, so no connection starts.
            startActivityForResult(intent, Constant.REQUEST_PERMISSION);
        }
    }

    /**
     * Always ends in the idle state (connectState 0, not running), even if stopping the thread
     * throws.
     */
    private void stopVpnConnection() {
        try {
            if (vpnCountdown != null) {
                vpnCountdown.cancel();
            }
            OpenVpnThread.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        App.connectState = 0;
        App.isRunning = false;
    }

    /**
     * Resets the animation first and then stops the tunnel. Both dialogs and the expiry of usage
     * time use this pair.
     */
    private void resetVpnState() {
        resetConnectAnimation();
        stopVpnConnection();
    }

    /**
     * Public entry for other code; the retry dialog is built on the UI thread.
     */
    public void onErrorMessage(String message) {
        runOnUiThread(() -> showRetryDialog(message));
    }

    public void onWatchVideoRequired() {
        try {
            runOnUiThread(this::showWatchFullVideoMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry for other code: the tip is posted to the main thread. addBonusTime calls this
     * after adding time.
     */
    public void showUsageTipOnUiThread() {
        mainHandler.post(this::showUsageTip);
    }

    /**
     * Opens the screen registered for this custom action, passing the chosen node as JSON. Any
     * exception, such as no matching activity, is caught and only printed.
     */
    public void openShareScreen() {
        try {
            Intent intent = new Intent("android.intent.action.SINGLE_INSTANCE_SHARE");
            // The extra is a JSON string, so the receiving screen parses it back into a node.
            intent.putExtra("current_node", JSON.toJSONString(currentNode));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the tip 15 dp left of and 100 dp above the usage time text, then refreshes the time
     * text and the wave.
     */
    private void showUsageTip() {
        TipPopup tipPopup = new TipPopup(appContext);
        tipPopup.showAsDropDown(binding.usageTimeView, DisplayUtils.dpToPx(-15F),
                DisplayUtils.dpToPx(-100F));
        // The tip hides itself after 1050 ms.
        mainHandler.postDelayed(() -> hideTipPopup(tipPopup), 1050L);
        updateUsageTextAsync();
        updateWaveProgress();
    }

    private static void hideTipPopup(TipPopup tipPopup) {
        TipPopup.hide(tipPopup);
    }

    private void showWatchFullVideoMessage() {
        DialogUtils.showMessage(appContext, "You need to watch the whole video.");
    }

    /**
     * Runs when the apps-setting dialog closes. If a connection is active or being made, it is
     * reported as a disconnect, stopped and restarted as a main-button connect (mode 2).
     */
    private void onEnableSettingDismissed(DialogInterface dialog) {
        if (App.connectState != 0) {
            AnalyticsEvents.reportDisconnect(appContext, analytics, vpnType,
                    App.connectState, connectedTime - connectStartTime,
                    connectedTime, bytesUp, bytesDown, peakBytesUp,
                    peakBytesDown, null, null);
            stopVpnConnection();
            connectMode = 2;
            connectVpn();
        }
    }

    /**
     * Saves the remaining time locally, then sends the session data to the server; the local save
     * happens even when the request fails.
     */
    private void reportVpnSession() {
        // This runs before any network step, so the stored time is current even offline.
        AppPrefs.saveUsageTime(appContext, App.buildTime);
        String params = buildSessionData();
        Request request = ApiRequests.buildSaveSignRequest(appContext, params);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A non-200 reply or a missing body is ignored; a 200 reply is only decrypted and
                // the result is not used.
                if (response.code() != 200 || response.body() == null) {
                    return;
                }
                try {
                    ResponseBody responseBody = response.body();
                    Objects.requireNonNull(responseBody);
                    String result = responseBody.string().replaceAll("\"", "");
                    // The decrypted value is discarded; a decryption exception is caught and
                    // printed.
                    AesUtil.decrypt(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Builds "<flags>*<week start>*<remaining time>", keeping the stored flags and week start when the saved
    // data has three parts; otherwise unsigned flags and today's key.
    private String buildSessionData() {
        String signStream = AppPrefs.getSignData(appContext);
        if (signStream == null) {
            signStream = "null";
        }

        String sessionData;
        int[] flags = {-1, -1, -1, -1, -1, -1, -1};
        // For example, a saved "A*B*C" becomes "A*B*" followed by the current buildTime, while a
        // saved "A*B", a value without "*", or a missing value (read as "null") gets seven -1
        // flags as a JSON array and App.appKey.
        if (signStream.contains("*")) {
            String[] parts = signStream.split("\\*");
            if (parts.length == 3) {
                sessionData = parts[0] + "*" + parts[1] + "*" + App.buildTime;
            } else {
                sessionData = JSON.toJSONString(flags) + "*" + App.appKey + "*" + App.buildTime;
            }
        } else {
            sessionData = JSON.toJSONString(flags) + "*" + App.appKey + "*" + App.buildTime;
        }
        return sessionData;
    }

    /**
     * Shares a plain-text message built from share_text and the package name. If starting the
     * share fails, the retry text is shown instead.
     */
    private void shareApp(View v) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getPackageName()));
            intent.setType("text/plain");
            startActivity(intent);
        } catch (Exception e) {
            DialogUtils.showMessage(appContext, getString(R.string.retry_text));
        }
    }

    private void openQa(View v) {
        try {
            Intent intent = new Intent(appContext, QaActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Node choice is allowed only while idle. The node screen gets the current type, and its
     * result arrives under REQUEST_SERVER with the node in "fastedServer".
     */
    private void openNodes(View v) {
        try {
            if (!isVpnActive()) {
                Intent intent = new Intent(appContext, NodesActivity.class);
                intent.putExtra("vpn_type", vpnType);
                startActivityForResult(intent, Constant.REQUEST_SERVER);
            } else {
                postConnectingDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    // NODE
    // =========================================================================

    private void loadNodeList() {
        // Runs on workerThread: gathers every node from the saved country lists and starts pinging
        // them. It stops early when there are no countries or no nodes.
        ArrayList<CountryData> countryDataList = AppPrefs.getNodes(appContext, 0);
        if (countryDataList.isEmpty()) {
            return;
        }
        ArrayList<NodeData> allNodes = new ArrayList<>();
        for (CountryData item : countryDataList) {
            // Countries without servers are skipped, so an empty country adds nothing.
            if (item.useServerList.isEmpty()) {
                continue;
            }
            for (NodeData node : item.getUseServerList()) {
                // Each node takes its country's protocol type (parsed from a string) and name, and
                // starts at speed 900 until its ping result replaces it.
                node.setProcType(Integer.parseInt(item.getProcType()));
                node.setCountry(item.getCountry());
                node.setServerSpeed(900);
                allNodes.add(node);
            }
        }
        if (allNodes.isEmpty()) {
            return;
        }
        pingAllNodes(allNodes);
    }

    private void pingAllNodes(final ArrayList<NodeData> nodes) {
        // Shared counter of finished pings in a one-element array so the lambdas can change it. It
        // is incremented on several pool threads, under its own lock so that no count is lost.
        final int[] times = {0};
        final long beginTime = System.currentTimeMillis();

        // The loop walks a copy: a ping may run on this thread (the pool is full) while
        // onPingsCollected sorts the list on the UI thread.
        for (final NodeData node : new ArrayList<>(nodes)) {
            workerPool.execute(() -> pingNode(node, times, beginTime, nodes));
        }
    }

    /**
     * Pings one node on a pool thread (or on the submitting thread when the pool is full), stores
     * the result as its speed and asks the UI thread to re-sort.
     */
    private void pingNode(NodeData node, int[] times, long beginTime,
                          ArrayList<NodeData> nodeList) {
        // The result must parse as an int; a parse failure throws out of the task and this node's
        // count is never added.
        String result = ServerUtils.pingHost(node.getIp());

        // Read before the increment below, so the first finishing ping records how long the first
        // result took.
        if (times[0] == 0) {
            pingTime = System.currentTimeMillis() - beginTime;
        }

        synchronized (times) { times[0]++; }
        node.setServerSpeed(Integer.parseInt(result));

        // Each finished ping posts its own re-sort, so the label tracks the fastest node while
        // results are still arriving.
        mainHandler.post(() ->
                onPingsCollected(nodeList, times, beginTime));
    }

    /**
     * Runs on the UI thread once per finished ping. It sorts by ascending speed value and, while
     * idle, shows the lowest-valued node; after the last ping it saves the results, makes the
     * final choice for the current type and reports the timings.
     */
    private void onPingsCollected(ArrayList<NodeData> nodes, int[] times, long beginTime) {
        Collections.sort(nodes, (o1, o2) ->
                Integer.compare(o1.getServerSpeed(), o2.getServerSpeed()));

        // Early choices are skipped while connecting or connected, so the shown node does not
        // change under an active connection.
        if (!App.isRunning && 0 == App.connectState) {
            currentNode = nodes.get(0);
            updateNodeLabel(currentNode.getCountry());
        }

        // Counts below the list size mean pings are still pending, so nothing is saved yet. For
        // example, with 12 nodes only the post that sees a count of 12 goes on.
        if (times[0] != nodes.size()) {
            return;
        }

        // Saving here also lets restoreSelectedNode reuse these results within the next five
        // minutes.
        AppPrefs.savePingResults(appContext, nodes);

        // The first match in the sorted list is the fastest node of that type. When none matches,
        // currentNode keeps its earlier value. This final choice is made whatever the connection
        // state.
        if (vpnType != 0) {
            for (NodeData node : nodes) {
                if (node.getProcType() == vpnType) {
                    currentNode = node;
                    updateNodeLabel(currentNode.getCountry());
                    break;
                }
            }
        } else {
            currentNode = nodes.get(0);
            updateNodeLabel(currentNode.getCountry());
        }

        AnalyticsEvents.reportPings(appContext, analytics, String.valueOf(pingTime),
                String.valueOf(System.currentTimeMillis() - beginTime), nodes);
    }

    /**
     * Shows the node's country in capitals with its round flag. A null name, or one containing "<"
     * or "html", shows "Fast Node" with the generic icon instead.
     */
    @SuppressLint("SetTextI18n")
    private void updateNodeLabel(String nodeName) {
        try {
            if (nodeName == null) {
                binding.mainServerName.setText("Fast Node");
                binding.mainServerImage.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.icon_internet));
                return;
            }
            // Such text is not used as a country name, so the flag lookup never receives it.
            if (nodeName.contains("<") || nodeName.contains("html")) {
                binding.mainServerName.setText("Fast Node");
                binding.mainServerImage.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.icon_internet));
                return;
            }
            binding.mainServerName.setText(nodeName.toUpperCase(Locale.ROOT));
            binding.mainServerImage.setBackground(DrawableUtil.getDrawable(appContext,
                    CountryUtils.getCountryRoundFlag(nodeName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses currentNode from saved ping results when they are recent, and otherwise starts a
     * fresh ping run.
     */
    private void restoreSelectedNode() {
        long lastSelTime = AppPrefs.getPingStartTime(appContext);
        // Results count as fresh for 300000 ms (5 minutes). For example, pings saved 4 minutes ago
        // are reused, and ones saved 6 minutes ago, or never, start the loader.
        if (lastSelTime == 0 || System.currentTimeMillis() - lastSelTime > 300000) {
            startNodeLoader();
            return;
        }
        // An empty saved list or a list without nodes also falls back to the loader.
        ArrayList<CountryData> savedNodes = AppPrefs.getPingResults(appContext);
        if (savedNodes.isEmpty()) {
            startNodeLoader();
            return;
        }
        // All countries' nodes are flattened into one list for sorting.
        ArrayList<NodeData> allNodes = new ArrayList<>();
        for (CountryData item : savedNodes) {
            allNodes.addAll(item.useServerList);
        }
        if (allNodes.isEmpty()) {
            startNodeLoader();
            return;
        }
        // Auto (type 0) takes the lowest speed value among all nodes; other types consider only
        // nodes of that type.
        if (vpnType == 0) {
            Collections.sort(allNodes, (o1, o2) ->
                    Integer.compare(o1.getServerSpeed(), o2.getServerSpeed()));
            currentNode = allNodes.get(0);
            updateNodeLabel(currentNode.getCountry());
        } else {
            // Only nodes whose procType matches the selected type stay in.
            ArrayList<NodeData> filtered = new ArrayList<>();
            for (NodeData node : allNodes) {
                if (node.getProcType() == vpnType) {
                    filtered.add(node);
                }
            }
            if (filtered.size() > 0) {
                Collections.sort(filtered, (o1, o2) ->
                        Integer.compare(o1.getServerSpeed(), o2.getServerSpeed()));
                currentNode = filtered.get(0);
                updateNodeLabel(currentNode.getCountry());
            } else {
                DialogUtils.showMessage(appContext, "The current type has no data, switch to another type.");
                Collections.sort(allNodes, (o1, o2) ->
                        Integer.compare(o1.getServerSpeed(), o2.getServerSpeed()));
                currentNode = allNodes.get(0);
                updateNodeLabel(currentNode.getCountry());
                // The type, and its highlighted button, switch to the fastest node's type.
                selectVpnType(currentNode.getProcType());
            }
        }
    }

    /**
     * Synchronized so that two callers cannot start loaders at the same moment. Nothing starts
     * unless idle, so a ping run never replaces the node of an active connection.
     */
    private synchronized void startNodeLoader() {
        if (App.connectState != 0) {
            return;
        }
        // A running loader is interrupted and dropped before the new one starts; if that step
        // throws, the method calls itself again.
        try {
            if (workerThread != null && workerThread.isAlive()) {
                workerThread.interrupt();
                workerThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            startNodeLoader();
        }
        // Loading runs off the UI thread; the pings it starts post their results back through
        // mainHandler.
        workerThread = new Thread(this::loadNodeList);
        workerThread.start();
    }

    // =========================================================================
    // SIGN-IN POPUP
    // =========================================================================

    private void initSignInPopup() {
        // Until the user has signed in today, the popup is built once with the saved sign data and
        // shown 100 ms later. The sign button's click handler is bound either way.
        if (!App.signedToday) {
            if (signInPopup == null) {
                signInPopup = new SignInPopup(self, appContext,
                        AppPrefs.getSignData(appContext));
                signInPopup.setOnDismissListener(dismissListener);
            }
            if (!signInPopup.isShowing()) {
                mainHandler.postDelayed(this::showSignInPopupDelayed, 100L);
            }
        }

        // Taps toggle the popup; toggleSignInPopup itself does nothing once the user has signed in
        // today.
        binding.mainSignImage.setOnClickListener(this::toggleSignInPopup);
    }

    /**
     * Shows the popup 50 dp below the sign button, or dismisses it when it is already showing. The
     * popup is built on first use, with the same listener as in initSignInPopup.
     */
    private void toggleSignInPopup(View view) {
        if (App.signedToday) {
            return;
        }
        if (signInPopup == null) {
            signInPopup = new SignInPopup(self, appContext,
                    AppPrefs.getSignData(appContext));
            signInPopup.setOnDismissListener(dismissListener);
        }
        if (signInPopup.isShowing()) {
            SignInPopup.dismissIfShowing(signInPopup);
        } else {
            signInPopup.showAsDropDown(binding.mainSignImage, 0, DisplayUtils.dpToPx(50F));
        }
    }

    /**
     * Runs 100 ms after initSignInPopup created the popup, so the field is set by then.
     */
    private void showSignInPopupDelayed() {
        signInPopup.showAsDropDown(binding.mainSignImage, 0, DisplayUtils.dpToPx(50F));
    }

    /**
     * Called whenever the sign-in popup closes, including when onPause, a back press or the toggle
     * dismisses it.
     */
    private final PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Only with dismissPending set does a close lead to the tip (when signed today) and
            // the third interstitial.
            if (dismissPending) {
                try {
                    if (App.signedToday) {
                        mainHandler.post(() -> showTipAfterDismiss());
                    }

                    // Shown whether or not the user signed in.
                    showInterAdThree();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Swaps the sign button for the reward button, then shows the same tip and refreshes as
        // showUsageTip.
        private void showTipAfterDismiss() {
            binding.mainSignImage.setVisibility(View.GONE);
            // The reward button appears only when a rewarded ad is configured and the day's view
            // count is within the maximum.
            if (adConfig.getRewardAd() != null
                    && AppPrefs.getTimes(appContext) <= adConfig.getRewardAd().getMaxViewNum()) {
                binding.showVideoGift.setVisibility(View.VISIBLE);
                binding.showVideoGift.setOnClickListener(rewardClickListener);
            }

            TipPopup tipPopup = new TipPopup(appContext);
            tipPopup.showAsDropDown(binding.usageTimeView, DisplayUtils.dpToPx(-15F),
                    DisplayUtils.dpToPx(-100F));
            mainHandler.postDelayed(() -> hideTipPopup(tipPopup), 1050L);
            updateUsageTextAsync();
            updateWaveProgress();
        }
    };

    /**
     * Checks the rewarded ad's config and the daily limit before asking showRewardAd, which checks
     * again and also requires the ad to be ready.
     */
    private final View.OnClickListener rewardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (adConfig.getRewardAd() != null) {
                if (AppPrefs.getTimes(appContext)
                        >= adConfig.getRewardAd().getMaxViewNum()) {
                    DialogUtils.showMessage(appContext, "Rewarding video requesting daily limit reached.");
                } else {
                    showRewardAd();
                }
            } else {
                DialogUtils.showMessage(appContext, "Preparing, please try again later.");
            }
        }
    };

    // =========================================================================
    // DIALOG
    // =========================================================================

    private void showDisconnectDialog() {
        // Opens at most one disconnect dialog: a showing dialog is kept, and a hidden one is
        // replaced. OK reports and stops the connection, and CANCEL only closes the dialog.
        try {
            if (disconnectDialog != null) {
                if (disconnectDialog.isShowing()) {
                    return;
                }
                disconnectDialog = null;
            }
            disconnectDialog = DialogUtils.createTwoButtonDialog(
                    appContext,
                    "Would you like to cancel the current VPN connection ?",
                    "OK", "CANCEL"
            );
            // The OK action runs onDisconnectConfirmed, which reads currentNode without a null
            // check.
            disconnectDialog.setButtonActions(
                    this::onDisconnectConfirmed,
                    this::dismissDisconnectDialog
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDisconnectConfirmed() {
        // The report comes before the VPN is stopped, so it sees the connected state. currentNode
        // must be non-null here.
        AnalyticsEvents.reportDisconnect(appContext, analytics, currentNode.getProcType(),
                App.connectState, connectedTime - connectStartTime,
                connectedTime, bytesUp, bytesDown, peakBytesUp,
                peakBytesDown, null, null);
        resetVpnState();
        disconnectDialog.dismiss();
    }

    private void dismissDisconnectDialog() {
        disconnectDialog.dismiss();
    }

    private void showConnectingDialog() {
        try {
            if (connectingDialog != null) {
                if (connectingDialog.isShowing()) {
                    return;
                }
                connectingDialog = null;
            }
            connectingDialog = DialogUtils.createTwoButtonDialog(
                    appContext,
                    "Vpn is connecting.Whether to disconnect the connection ?",
                    "OK", "CANCEL"
            );
            connectingDialog.setButtonActions(
                    this::onConnectingCancelConfirmed,
                    this::dismissConnectingDialog
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops an attempt, or an active connection, from the connecting dialog and reports it. The
     * report's duration runs from the start of connecting until now and its connected time is 0.
     */
    private void onConnectingCancelConfirmed() {
        // The reset comes first, so the connectState in the report below is already 0. The last
        // vpnState and log message are included.
        resetVpnState();
        int procType = 0;
        if (currentNode != null) {
            procType = currentNode.getProcType();
        }
        AnalyticsEvents.reportDisconnect(appContext, analytics, procType,
                App.connectState, System.currentTimeMillis() - connectStartTime,
                0, bytesUp, bytesDown, peakBytesUp, peakBytesDown,
                vpnState, connectionDetail);
        connectingDialog.dismiss();
    }

    private void dismissConnectingDialog() {
        connectingDialog.dismiss();
    }

    /**
     * Shows the message with one RETRY button that only closes the dialog.
     */
    private void showRetryDialog(String message) {
        try {
            ActionDialog dialog = DialogUtils.createSingleButtonDialog(appContext, message, "RETRY");
            dialog.setButtonAction(dialog::dismiss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog closes first, and the exit runs 50 ms later on the main thread.
     */
    private void confirmExit(ActionDialog exitDialog) {
        mainHandler.postDelayed(this::exitApp, 50L);
        exitDialog.dismiss();
    }

    private void exitApp() {
        try {
            killAppProcesses();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kills every process in the running list except this one, and then this one.
     */
    private void killAppProcesses() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // This process is skipped inside the loop because killing it there would end the loop
            // before the rest.
            for (ActivityManager.RunningAppProcessInfo proc : processes) {
                if (proc.pid != Process.myPid()) {
                    Process.killProcess(proc.pid);
                }
            }
            // Killing this process ends the app, so finish() in exitApp may never run.
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the spinning glow, shows the wave and a 0% label, then advances the label on a timer
     * whose cap depends on the tunnel state.
     */
    private void startConnectAnimation() {
        binding.mainImageCircle.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.img_guang1));
        Animation spinAnim = AnimationUtils.loadAnimation(appContext, R.anim.spin_anim);
        binding.mainImageCircle.startAnimation(spinAnim);

        binding.mainPositionView.setVisibility(View.INVISIBLE);
        waveView.setVisibility(View.VISIBLE);

        binding.textProgress.setText("0%");
        binding.textProgress.setVisibility(View.VISIBLE);

        progressPercent = 0;

        // An earlier timer is cancelled first, so only one progress timer runs at a time.
        try {
            if (connectAnimTimer != null) {
                connectAnimTimer.cancel();
                connectAnimTimer = null;
            }
            connectAnimTimer = new Timer();
            TimerTask progressTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> tick());
                }

                // Advances the progress up to a cap that depends on the current VPN state.
                private void tick() {
                    // The caps step up by state: 10, 15, 36, 53, 72 and 89 percent, with 97 for
                    // any unlisted state. For example, in WAIT the label climbs to 36% and holds
                    // there until the state moves on.
                    switch (vpnState) {
                        case "NOPROCESS":
                            if (progressPercent < 10) {
                                incrementProgress();
                            }
                            break;
                        case "GET_CONFIG":
                            if (progressPercent < 72) {
                                incrementProgress();
                            }
                            break;
                        case "ASSIGN_IP":
                            if (progressPercent < 89) {
                                incrementProgress();
                            }
                            break;
                        case "AUTH":
                            if (progressPercent < 53) {
                                incrementProgress();
                            }
                            break;
                        case "VPN_GENERATE_CONFIG":
                            if (progressPercent < 15) {
                                incrementProgress();
                            }
                            break;
                        case "WAIT":
                            if (progressPercent < 36) {
                                incrementProgress();
                            }
                            break;
                        // CONNECTED has no cap here; incrementProgress stops at 100.
                        case "CONNECTED":
                            incrementProgress();
                            break;
                        default:
                            if (progressPercent < 97) {
                                incrementProgress();
                            }
                            break;
                    }
                }
            };
            // The first tick comes after 50 ms and then one every 70 ms, so 0 to 100% takes about
            // 7 seconds when no cap holds.
            connectAnimTimer.schedule(progressTask, 50L, 70L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one percent while the label is visible, never beyond 100. After resetConnectAnimation
     * hides the label, pending ticks do nothing.
     */
    private void incrementProgress() {
        if (binding.textProgress.getVisibility() == View.VISIBLE) {
            if (progressPercent >= 100) {
                return;
            }
            progressPercent++;
            String text = progressPercent + "%";
            binding.textProgress.setText(text);
        }
    }

    /**
     * Undoes startConnectAnimation: stops the spin, shows the idle glow, hides and resets the
     * label, stops the timer and shows the position view again. The wave view's visibility is not
     * changed.
     */
    private void resetConnectAnimation() {
        try {
            binding.mainImageCircle.clearAnimation();
            binding.mainImageCircle.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.img_guang2));
            binding.textProgress.setVisibility(View.INVISIBLE);
            binding.textProgress.setText("0%");
            if (connectAnimTimer != null) {
                connectAnimTimer.cancel();
                connectAnimTimer = null;
            }
            binding.mainPositionView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    // ON PAUSE
    // =========================================================================

    @Override
    public void onPause() {
        // Pauses the banner, closes the side menu and dismisses the error dialog, the sign-in
        // popup and both connection dialogs.
        try {
            DialogHelper.dismissDialog(errorDialog);
            if (bannerAdView != null) {
                bannerAdView.pause();
            }
            if (connectingDialog != null) {
                connectingDialog.dismiss();
            }
            if (sideMenu != null && sideMenu.isOpen()) {
                sideMenu.close();
            }
            // Dismissing the popup runs dismissListener, which may show the third interstitial if
            // dismissPending is set.
            if (signInPopup != null && signInPopup.isShowing()) {
                signInPopup.dismiss();
            }
            if (connectingDialog != null && connectingDialog.isShowing()) {
                connectingDialog.dismiss();
            }
            if (disconnectDialog != null && disconnectDialog.isShowing()) {
                disconnectDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    // =========================================================================
    // VPN STATUS LISTENERS
    // =========================================================================

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        // Stores the counters as they arrive: what is sent (out, the largest diffOut) as the
        // disconnect report's up figures, what is received as its down figures.
        bytesUp = out;
        bytesDown = in;
        // Peaks keep the largest diff seen: updates of 2000 then 500 leave 2000.
        if (diffIn > peakBytesDown) {
            peakBytesDown = diffIn;
        }
        if (diffOut > peakBytesUp) {
            peakBytesUp = diffOut;
        }
    }

    @Override
    public void updateState(String state, String logMessage, int localizedResId,
                            MaximaConnectionStatus level, Intent intent) {
        // State and log message are stored before the hop to the UI thread, so the progress timer
        // and the reports see them at once.
        vpnState = state;
        connectionDetail = logMessage;
        runOnUiThread(() -> handleVpnStateChange(state));
    }

    /**
     * Handles only CONNECTED and NOPROCESS; every other state just updates vpnState for the
     * progress timer.
     */
    private void handleVpnStateChange(String state) {
        switch (state) {
            case "CONNECTED":
                // A full bar finishes at once; otherwise the finish waits for the bar to fill at
                // the timer's 70 ms per step. For example, at 60% the wait is (100 − 60) × 70 =
                // 2800 ms.
                if (progressPercent >= 100) {
                    onVpnConnected();
                } else {
                    mainHandler.postDelayed(() ->
                            onVpnConnected(), (100 - progressPercent) * 70L);
                }
                break;
            // NOPROCESS brings a running connection back to idle and resets the animation. The
            // usage timers are cancelled in every case.
            case "NOPROCESS":
                if (App.isRunning) {
                    App.connectState = 0;
                    App.isRunning = false;
                    resetConnectAnimation();
                }
                cancelUsageTimers();
                break;
        }
    }

    private void onVpnConnected() {
        // A connection stopped in the meantime (as by a cancel during the delay after CONNECTED)
        // stays stopped.
        if (App.connectState == 0) {
            return;
        }
        // Called on every handled CONNECTED; startUsageTimers replaces any running timers, so only
        // one pair runs.
        startUsageTimers();

        // Guards against a second CONNECTED event: only the first one reports, sets connectState
        // to 2 and shows an ad.
        if (!App.isRunning) {
            connectedTime = System.currentTimeMillis();
            AnalyticsEvents.reportConnect(appContext, analytics, vpnType, 0,
                    vpnState, connectedTime - connectStartTime, null);
            App.connectState = 2;
            App.isRunning = true;
            showInterAd();
        }
    }

    /**
     * Picks the interstitial by connectMode: one for mode 2 and two otherwise. Without a config
     * for that slot, or without its manager, the share screen opens instead, and a config for a
     * platform other than "admob" shows nothing.
     */
    private void showInterAd() {
        if (connectMode == 2) {
            if (adConfig.getInterOneAd() != null) {
                if ("admob".equals(adConfig.getInterOneAd().getPlatForm())) {
                    if (interAdOne != null) {
                        interAdOne.showAd();
                    } else {
                        openShareScreen();
                    }
                }
            } else {
                openShareScreen();
            }
        } else {
            // Reached for mode 3, a connect after picking a node.
            if (adConfig.getInterTwoAd() != null) {
                if ("admob".equals(adConfig.getInterTwoAd().getPlatForm())) {
                    if (interAdTwo != null) {
                        interAdTwo.showAd();
                    } else {
                        openShareScreen();
                    }
                }
            } else {
                openShareScreen();
            }
        }
    }

    /**
     * Starts the usage countdown and the periodic session report, replacing any running pair.
     */
    private void startUsageTimers() {
        try {
            // Cancelling an existing usage timer also sends a session report.
            cancelUsageTimers();

            usageTimer = new Timer();
            usageTimer.schedule(new TimerTask() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    runOnUiThread(() -> tick());
                }

                private void tick() {
                    // Each tick takes one second off the remaining time.
                    App.buildTime -= 1000;
                    // When time runs out, the time is clamped to 0 and reported, the display shows
                    // 00:00:00 and the connection is stopped.
                    if (App.buildTime <= 0) {
                        App.buildTime = 0;
                        reportVpnSession();
                        binding.usageTimeView.setText(String.format(getString(R.string.usage_time), "00", "00", "00"));
                        updateWaveProgress();
                        resetVpnState();
                    } else {
                        // For example, 3725000 ms gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes
                        // and 1 hour, shown as 01, 02 and 05.
                        String seconds = TimeFormat.twoDigits((int) (App.buildTime / 1000) % 60);
                        String minutes = TimeFormat.twoDigits((int) (App.buildTime / (1000 * 60)) % 60);
                        String hours = TimeFormat.twoDigits((int) (App.buildTime / (1000 * 60 * 60)) % 60);
                        binding.usageTimeView.setText(String.format(getString(R.string.usage_time), hours, minutes, seconds));
                    }
                }
            }, 10L, 1000L);

            // The first report runs 10 ms after start and then one every App.uploadTime minutes. A
            // period of 0 or less makes schedule throw, and the catch leaves only the usage timer
            // running.
            vpnCheckTimer = new Timer();
            vpnCheckTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> tick());
                }

                private void tick() {
                    // A report is sent only while fully connected, so ticks during a reconnect
                    // send nothing.
                    if (App.connectState == 2 && App.isRunning) {
                        reportVpnSession();
                    }
                }
            }, 10L, App.uploadTime * Constant.ONE_MINUTE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops both timers. Only when a usage timer was running is a final session report sent, so
     * calling this while idle sends nothing.
     */
    private void cancelUsageTimers() {
        try {
            if (usageTimer != null) {
                usageTimer.cancel();
                usageTimer = null;
                // This report records the remaining time at the moment the countdown stops.
                reportVpnSession();
            }
            if (vpnCheckTimer != null) {
                vpnCheckTimer.cancel();
                vpnCheckTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the remaining time without changing it, using the same hours, minutes and seconds
     * split as the usage timer.
     */
    private void updateUsageText() {
        long totalTime = App.buildTime;
        String seconds = TimeFormat.twoDigits((int) (totalTime / 1000) % 60);
        String minutes = TimeFormat.twoDigits((int) (totalTime / (1000 * 60)) % 60);
        String hours = TimeFormat.twoDigits((int) (totalTime / (1000 * 60 * 60)) % 60);
        binding.usageTimeView.setText(String.format(getString(R.string.usage_time), hours, minutes, seconds));
    }

    private void updateUsageTextAsync() {
        runOnUiThread(this::updateUsageText);
    }

    // =========================================================================
    // LIFECYCLE
    // =========================================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: binding, appContext and httpClient must exist before the helpers
        // below, and adConfig plus the three containers must be set before the ad loaders read
        // them.
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        appContext = MainActivity.this;

        self = MainActivity.this;
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // Every request in this activity goes through this client.
        httpClient = ApiRequests.createHttpClient();

        initWaveView();
        bindClickListeners();
        adjustWaveLayout();

        // The auto button starts highlighted to match the default vpnType of 0, since
        // selectVpnType returns early for the type already set.
        binding.mainAutoImage.setBackground(DrawableUtil.getDrawable(appContext, R.drawable.ic_zuiyou_sel));
        binding.mainAutoText.setTextColor(getResources().getColor(R.color.main_text_color));

        // This runs before adConfig is assigned and touches no ad state. With vpnType still 0, it
        // never calls selectVpnType here.
        restoreSelectedNode();

        // Slots that are still null trigger config requests in the loaders below.
        adConfig = App.getAdManager();

        // These views must be set before loadBannerOrFetch, whose native load and banner fallback
        // use them.
        bannerContainer = binding.mainAdContent;
        clickBlocker = binding.mainClickView;
        nativeAdContainer = binding.mainNativeLayout;

        // The open ad, the native slot and interstitials one and two load at start; interstitial
        // three loads only when sign-in is still pending.
        loadOpenAd();
        loadBannerOrFetch();
        loadInterAdsStartup();

        // App.signedToday swaps the sign-in button for the reward button. Otherwise the third
        // interstitial, shown after the sign-in popup closes, is loaded early.
        if (App.signedToday) {
            binding.mainSignImage.setVisibility(View.GONE);
            binding.showVideoGift.setVisibility(View.VISIBLE);
            binding.showVideoGift.setOnClickListener(rewardClickListener);
        } else {
            binding.showVideoGift.setVisibility(View.GONE);
            binding.mainSignImage.setVisibility(View.VISIBLE);
            loadInterAdThree();
        }

        initSignInPopup();
    }

    /**
     * With a config, the open-ad manager is created on the main thread; without one, place 0 is
     * fetched and its handler calls this method again.
     */
    private void loadOpenAd() {
        if (adConfig.getOpenAd() != null) {
            mainHandler.post(this::checkOpenAdManager);
        } else {
            fetchAdConfig(0);
        }
    }

    /**
     * Loads the native slot from its stored config, or fetches place 8, whose handler stores the
     * config and passes it to handleNativeAdResult.
     */
    private void loadBannerOrFetch() {
        if (adConfig.getNativeAd() != null) {
            handleNativeAdResult(adConfig.getNativeAd());
        } else {
            fetchAdConfig(8);
        }
    }

    /**
     * A null ad or one without an id fetches place 8 again; otherwise the load moves to the UI
     * thread.
     */
    private void handleNativeAdResult(BannerAd banner) {
        try {
            if (banner == null) {
                fetchAdConfig(8);
                return;
            }
            // An ad without an id is never loaded.
            if (banner.getAdId() == null) {
                fetchAdConfig(8);
            } else {
                // Hopping to the UI thread matters because this is also called from an OkHttp
                // callback.
                runOnUiThread(() -> loadNativeAdIfAdmob(banner));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the "admob" platform is loaded; any other leaves the slot empty.
     */
    private void loadNativeAdIfAdmob(BannerAd nativeBanner) {
        if ("admob".equals(nativeBanner.getPlatForm())) {
            loadNativeAd(nativeBanner);
        }
    }

    /**
     * Builds a banner AdView for this ad, sized from the config, and listens for its load,
     * impression, opening and failure.
     */
    private void loadBannerAd(BannerAd banner) {
        if (banner.getAdId() == null) {
            return;
        }
        // A new AdView replaces the previous one, which is destroyed and removed; the field keeps
        // the live one for pause, resume and destroy.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerContainer.removeView(bannerAdView);
        }
        bannerAdView = new AdView(appContext);
        bannerAdView.setAdUnitId(banner.getAdId());
        bannerContainer.addView(bannerAdView);

        // The configured width and height are in dp, and 0 in either lets computeAdSize derive it.
        AdSize adSize = computeAdSize(self, banner.getWeight(), banner.getHigh());
        bannerAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The blocker takes the loaded ad's height, so the click limit covers the whole
                // banner.
                configureBannerLayout(banner, Objects.requireNonNull(bannerAdView.getAdSize()).getHeight());
                reportAdRequest(banner);
            }

            @Override
            public void onAdImpression() {
                reportAdShow(banner);
            }

            // Opening the banner counts as a click, for both analytics and the click limit.
            @Override
            public void onAdOpened() {
                reportAdClick(banner);
            }

            // A failed load collapses the blocker to height 0 and reports the message; the banner
            // itself is not retried.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError e) {
                configureBannerLayout(banner, 0);
                reportAdLoadFailure("" + e.getMessage(), banner);
            }
        });
    }

    /**
     * Shows the banner layout, stamps the load timers and loads the ad for the "admob" platform
     * only.
     */
    private void showBannerAdView(BannerAd banner) {
        binding.mainBannerLayout.setVisibility(View.VISIBLE);
        adRequestTime = System.currentTimeMillis();
        loadStartTime = adRequestTime;
        if ("admob".equals(banner.getPlatForm())) {
            loadBannerAd(banner);
        }
    }

    /**
     * Banners without an id trigger another banner config fetch; otherwise the view work moves to
     * the UI thread.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showBannerAd(BannerAd banner) {
        if (banner.getAdId() == null) {
            fetchBannerConfig();
        } else {
            runOnUiThread(() -> showBannerAdView(banner));
        }
    }

    /**
     * Used when the native slot gives up, so the banner config from adConfig or a fresh fetch
     * fills the space.
     */
    private void showBannerOrFetch() {
        if (adConfig.getBannerAd() != null) {
            showBannerAd(adConfig.getBannerAd());
        } else {
            fetchBannerConfig();
        }
    }

    /**
     * Resumes the banner, reloads the native slot when flagged, refreshes the time text and
     * registers for tunnel events.
     */
    @Override
    public void onResume() {
        try {
            if (bannerAdView != null) {
                bannerAdView.resume();
            }

            // For example, after a native video ends, or after an ad without video is shown, the
            // next resume loads a new ad.
            if (needsAdRefresh) {
                loadBannerOrFetch();
            }

            updateUsageTextAsync();

            // These listeners are removed in onDestroy, not in onPause, so state and byte counts
            // keep arriving while the activity is paused.
            ServiceStatus.addStateListener(this);
            ServiceStatus.addByteCountListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * The rewarded ad is loaded, or its config fetched, on every start.
     */
    @Override
    public void onStart() {
        try {
            loadRewardAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    /**
     * With a config, the manager is created and loaded on the main thread; without one, place 6 is
     * fetched.
     */
    private void loadRewardAd() {
        if (adConfig.getRewardAd() != null) {
            mainHandler.post(this::createRewardAd);
        } else {
            fetchAdConfig(6);
        }
    }

    /**
     * Only interstitials one and two load at start; onCreate loads three when sign-in is still
     * pending.
     */
    private void loadInterAdsStartup() {
        loadInterAdOne();
        loadInterAdTwo();
    }

    /**
     * Creates the manager once and posts its load to the main thread. A missing config fetches
     * place 2, and any platform other than "admob" does nothing; loadInterAdTwo and
     * loadInterAdThree follow the same pattern with places 3 and 5.
     */
    private void loadInterAdOne() {
        if (adConfig.getInterOneAd() != null) {
            if ("admob".equals(adConfig.getInterOneAd().getPlatForm())) {
                if (interAdOne == null) {
                    interAdOne = new InterstitialAdManager(self, adConfig.getInterOneAd());
                }
                // The manager exists before this post, so requestInterAdOne can call it without a
                // check.
                mainHandler.post(this::requestInterAdOne);
            }
        } else {
            fetchAdConfig(2);
        }
    }

    private void loadInterAdTwo() {
        if (adConfig.getInterTwoAd() != null) {
            if ("admob".equals(adConfig.getInterTwoAd().getPlatForm())) {
                if (interAdTwo == null) {
                    interAdTwo = new InterstitialAdManager(self, adConfig.getInterTwoAd());
                }
                mainHandler.post(this::requestInterAdTwo);
            }
        } else {
            fetchAdConfig(3);
        }
    }

    private void loadInterAdThree() {
        if (adConfig.getInterThreeAd() != null) {
            if ("admob".equals(adConfig.getInterThreeAd().getPlatForm())) {
                if (interAdThree == null) {
                    interAdThree = new InterstitialAdManager(self, adConfig.getInterThreeAd());
                }
                mainHandler.post(this::requestInterAdThree);
            }
        } else {
            fetchAdConfig(5);
        }
    }

    /**
     * Required by the base class; this activity does nothing with the uuid.
     */
    @Override
    public void setConnectedVpn(String uuid) {
    }

    /**
     * Public entry for other code: adds 30 minutes, saves the new total, shows the tip and counts
     * one more view toward the daily reward limit.
     */
    public void addBonusTime() {
        try {
            // 30 × 60 × 1000 = 1800000 ms.
            App.buildTime = App.buildTime + (30 * 60 * 1000);
            AppPrefs.saveUsageTime(appContext, App.buildTime);
            showUsageTipOnUiThread();
            // The count rises after the time is granted, so a failure while saving or showing the
            // tip skips the count.
            AppPrefs.incrementTimes(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    // VIEW SETUP
    // =========================================================================

    private void initWaveView() {
        // Takes the wave view from the binding, sets a 2000 ms animation and draws the current
        // time.
        waveView = binding.waveView;
        waveView.setAnimDuration(2000);
        updateWaveProgress();
    }

    // The remaining hours out of 48 set the wave's color and fill level.
    private void updateWaveProgress() {
        // Whole hours come from long division before the float step. For example, 12 hours
        // (43200000 ms) gives 12 / 48 = 0.25, which falls in the third color band with a fill of
        // 25.
        float progress = Float.parseFloat(((App.buildTime / (1000 * 60 * 60)) % 60) + "") / 48F;
        double value = progress;

        if (value <= 0.1) {
            waveView.setWaveColor(Color.parseColor("#E6FF2F0D"));
        } else if (value <= 0.2) {
            waveView.setWaveColor(Color.parseColor("#99FF2F0D"));
        } else if (value <= 0.3) {
            waveView.setWaveColor(Color.parseColor("#CCFFA529"));
        } else if (value <= 0.4) {
            waveView.setWaveColor(Color.parseColor("#99FFA529"));
        } else if (value <= 0.5) {
            waveView.setWaveColor(Color.parseColor("#66FFA529"));
        } else if (value <= 0.6) {
            waveView.setWaveColor(Color.parseColor("#4D10FE04"));
        } else if (value <= 0.7) {
            waveView.setWaveColor(Color.parseColor("#6610FE04"));
        } else if (value <= 0.8) {
            waveView.setWaveColor(Color.parseColor("#8010FE04"));
        } else if (value <= 0.9) {
            // Between 0.9 and 1 inclusive, meaning 44 to 48 hours, the wave gets the last color in
            // this chain.
            waveView.setWaveColor(Color.parseColor("#9910FE04"));
        } else if (progress <= 1F) {
            waveView.setWaveColor(Color.parseColor("#B310FE04"));
        } else {
            waveView.setLayerColor(0, Color.parseColor("#CC10FE04"));
        }

        // Values above 1 would fill past 100, so the fill is capped there.
        waveView.setProgressValue(Math.min((int) (progress * 100), 100));
    }

    /**
     * Places the switch button inside the glow image and sizes the wave to fit inside the button,
     * using the drawables' minimum widths in pixels.
     */
    private void adjustWaveLayout() {
        int glowWidth = binding.mainImageCircle.getDrawable().getMinimumWidth();
        int buttonWidth = binding.imageSwitch.getDrawable().getMinimumWidth();

        LinearLayout.LayoutParams buttonParams =
                (LinearLayout.LayoutParams) binding.imageSwitch.getLayoutParams();
        // The margin is one third of the width difference, for example (300 − 180) / 3 = 40 px.
        buttonParams.setMarginStart((glowWidth - buttonWidth) / 3);
        binding.imageSwitch.setLayoutParams(buttonParams);

        ViewGroup.LayoutParams viewParams = waveView.getLayoutParams();
        // The wave is a square at about six sevenths of the button width, for example 180 − 180 /
        // 7 = 180 − 25 = 155 px with integer division.
        viewParams.width = buttonWidth - buttonWidth / 7;
        viewParams.height = buttonWidth - buttonWidth / 7;
        waveView.setLayoutParams(viewParams);
    }

    /**
     * The type buttons go to onClick; the others get their own handlers.
     */
    private void bindClickListeners() {
        binding.mainAutoType.setOnClickListener(this);
        binding.mainTcpType.setOnClickListener(this);
        binding.mainUdpType.setOnClickListener(this);
        binding.mainSelectServer.setOnClickListener(this::openNodes);
        binding.mainMenuView.setOnClickListener(this::toggleSideMenu);
        binding.mainQaView.setOnClickListener(this::openQa);
        binding.mainServerView.setOnClickListener(this::onStatusClick);
        binding.mainShareView.setOnClickListener(this::shareApp);
        binding.imageSwitch.setOnClickListener(this::onVpnButtonClick);
    }

    /**
     * The status area opens the same share screen that a missing interstitial falls back to.
     */
    private void onStatusClick(View v) {
        openShareScreen();
    }

    /**
     * Releases the ads, timers and loader thread held by this instance, then unregisters from
     * tunnel events.
     */
    @Override
    public void onDestroy() {
        try {
            // The banner and native ads are destroyed, since their views leave with this activity.
            DialogHelper.dismissDialog(errorDialog);
            if (bannerAdView != null) {
                bannerAdView.destroy();
            }
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            // The timers and the countdown hold this activity and end with it; a new instance
            // restarts the usage timers when the engine reports CONNECTED to it.
            cancelUsageTimers();
            if (connectAnimTimer != null) {
                connectAnimTimer.cancel();
            }
            if (vpnCountdown != null) {
                vpnCountdown.cancel();
            }
            // The pool is static and serves every later instance of this activity too, so it is
            // not shut down here (a shut-down pool would drop their pings).
            if (workerThread != null) {
                workerThread.interrupt();
                workerThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The removals sit outside the try block, so they happen even if cleanup above throws.
        ServiceStatus.removeByteCountListener(this);
        ServiceStatus.removeStateListener(this);
        super.onDestroy();
    }

    // =========================================================================
    // ACTIVITY RESULT
    // =========================================================================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK is ignored for every request, including a refused VPN
        // permission.
        super.onActivityResult(requestCode, resultCode, data);
        // From here on, each case assumes the other screen finished successfully.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Constant.REQUEST_APPS:
                // The apps screen is opened only from the side menu, so the menu exists when this
                // result arrives.
                sideMenu.close();
                ActionDialog dialog = DialogUtils.createSingleButtonDialog(appContext,
                        getString(R.string.enable_setting),
                        "OK");
                // The dialog's dismissal restarts an active connection through
                // onEnableSettingDismissed.
                dialog.setOnDismissListener(this::onEnableSettingDismissed);
                break;
            case Constant.REQUEST_SERVER:
                if (data != null) {
                    // The node screen returns the chosen node as JSON under "fastedServer"; a
                    // result without data changes nothing.
                    currentNode = JSON.parseObject(data.getStringExtra("fastedServer"), NodeData.class);
                    updateNodeLabel(currentNode.getCountry());

                    // An active or pending connection is reported and stopped before reconnecting
                    // to the new node.
                    if (App.connectState != 0) {
                        AnalyticsEvents.reportDisconnect(appContext, analytics, vpnType,
                                App.connectState, connectedTime - connectStartTime,
                                connectedTime, bytesUp, bytesDown, peakBytesUp,
                                peakBytesDown, null, null);
                        stopVpnConnection();
                    }
                    // Mode 3 makes showInterAd use interstitial two after this connect.
                    connectMode = 3;
                    connectVpn();
                }
                break;
            case Constant.REQUEST_PERMISSION:
                // Permission was just granted, so the second connectVpn call passes prepare and
                // starts connecting.
                connectVpn();
                break;
            default:
                break;
        }
    }

    // =========================================================================
    // BACK PRESSED
    // =========================================================================

    @Override
    public void onBackPressed() {
        // Back closes the topmost item first, in order: side menu, sign-in popup, connecting
        // dialog, disconnect dialog. Only when none is open does it ask about exiting.
        if (sideMenu != null && sideMenu.isOpen()) {
            sideMenu.close();
            return;
        }
        if (signInPopup != null && signInPopup.isShowing()) {
            signInPopup.dismiss();
            return;
        }
        if (connectingDialog != null && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
            return;
        }
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
            return;
        }
        // YES runs confirmExit, which kills the app's processes; CANCEL only closes the dialog.
        ActionDialog exitDialog = DialogUtils.createTwoButtonDialog(this,
                "Would you like to exit the application?", "YES", "CANCEL");
        exitDialog.setButtonActions(
                () -> confirmExit(exitDialog),
                exitDialog::dismiss);
    }
}
