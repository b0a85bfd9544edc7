/*
 * Sets up process-wide state that the rest of the app reads through static fields of App. The
 * framework calls attachBaseContext before onCreate, so localeManager exists before any other
 * entry point runs, and BaseActivity relies on that when it wraps each activity's context.
 * onCreate starts the Facebook and Mobile Ads SDKs, creates an AdHolder, and reads the usage time,
 * device IP and app id into static fields. appKey starts as the default key, and a background
 * thread later replaces it, so code that reads it early gets the default.
 */
package com.almelin.fensafen.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.almelin.fensafen.advertisement.AdHolder;
import com.almelin.fensafen.language.LocaleManager;
import com.almelin.fensafen.language.Utility;
import com.almelin.fensafen.util.AppPrefs;
import com.almelin.fensafen.util.NetworkUtils;

import fensafen.service.util.AppKeyUtil;

public class App extends Application {
    /**
     * Created lazily by getAdManager, and assigned a fresh AdHolder on every onCreate.
     */
    private static AdHolder adManager;
    public static App instance;
    public static String appKey = AppKeyUtil.getDefaultKey();
    public static LocaleManager localeManager;
    public static boolean signedToday;
    public static long buildTime;
    public static boolean isRunning;
    public static int uploadTime = 10, connectState, network;
    public static int timeoutMillis = 3000;
    public static String deviceIp, appId;
    /** Handed to AppListHelper.getInternetApps; 0 leaves this app's own package out. */
    public static int appFilter;


    /**
     * Synchronized so that concurrent first callers get the same instance.
     */
    public static synchronized AdHolder getAdManager() {
        if (adManager == null) {
            adManager = new AdHolder();
        }
        return adManager;
    }
    @Override
    public void attachBaseContext(Context base) {
        // Must be assigned here rather than in onCreate, because BaseActivity and
        // onConfigurationChanged dereference localeManager.
        localeManager = new LocaleManager(base);
        super.attachBaseContext(localeManager.setLocale(base));
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored locale to this application context after the framework has applied
        // newConfig.
        localeManager.setLocale(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        adManager = new AdHolder();
        Utility.bypassHiddenApiRestrictions();
        instance = this;
        // Read once at startup; later changes in AppPrefs are not seen unless buildTime is
        // reassigned.
        buildTime = AppPrefs.getUsageTime(this);
        deviceIp = NetworkUtils.getIpAddress(this);
        appId = NetworkUtils.getAppId(this);
        MobileAds.initialize(this, App::onAdsInitialized);
        // The key is loaded off the main thread and replaces the default one
        new Thread(App::refreshAppKey).start();
    }

    /**
     * Empty callback; the initialization status is not inspected.
     */
    private static void onAdsInitialized(InitializationStatus status) {
    }

    /**
     * Runs on its own thread with no synchronization, so other threads may see the default key for
     * a while after startup.
     */
    private static void refreshAppKey() {
        appKey = AppKeyUtil.loadKey();
    }
}
