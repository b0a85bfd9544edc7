package com.almelin.fensafen.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.os.ConfigurationCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Objects;

/**
 * 网络工具类
 */
public class NetworkUtils {

    /**
     * 获取局域网ip
     *
     * @return ip
     */
    private static String getLocalIp() {
        String ip = "127.0.0.1";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress address = inet.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        ip = address.getHostAddress();
                        return ip;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 获取系统语言
     */
    private static Locale getSystemLocale() {
        Locale locale;
        try {
            // Takes the first locale from the system configuration, not from the app's own
            // resources, and falls back to the JVM default on any exception.
            locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        } catch (Exception e) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * 获取国家地区
     */
    public static String getLocaleCountry() {
        // Lowercased with Locale.ROOT so locale-specific case rules cannot change the letters,
        // giving codes like "us" that match the keys CountryUtils switches on.
        return getSystemLocale().getCountry().toLowerCase(Locale.ROOT);
    }

    /**
     * 获取app id
     *
     * @param context 上下文
     * @return app id
     */
    @SuppressLint("HardwareIds")
    public static String getAppId(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences("app_spf", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = preferences.edit();
        String id;
        // The string "null" marks a missing value, so a stored "null" is also treated as no id and
        // a new one is generated.
        String oldId = preferences.getString("app_id_spf", "null");
        if (!"null".equals(oldId)) {
            id = oldId;
        } else {
            // The generated id is kept at once, so later calls return it until the advertising id
            // replaces it.
            id = System.currentTimeMillis() + "_" + NetworkUtils.getLocaleCountry() + "_" + NetworkUtils.getAppVersion(context);
            edit.putString("app_id_spf", id).apply();
            // The advertising id lookup blocks, and the client library rejects calls on the main
            // thread, hence the separate thread; this call still returns the generated id even if
            // it is replaced later.
            new Thread(() -> saveAdvertisingId(context, edit)).start();
        }
        return id;
    }

    /**
     * 获取当前网络的ip
     *
     * @param context 上下文
     * @return ip
     */
    public static String getIpAddress(Context context) {
        String ip = "127.0.0.1";
        try {
            // A "wifi" type reads the Wi-Fi address, a "gprs" type scans interfaces, and "none"
            // keeps the loopback default.
            if ("wifi".equals(getNetworkType(context))) {
                ip = getWifiIp(context);
            } else if ("gprs".equals(getNetworkType(context))) {
                ip = getLocalIp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * The device model and Android version, as the API payloads send them.
     */
    public static String getDeviceInfo() {
        return Build.MODEL + "," + Build.VERSION.RELEASE;
    }

    /**
     * 获取 app 版本
     *
     * @param context 上下文
     * @return 版本号
     */
    public static String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Reached only when the package lookup succeeds; an exception keeps the "1.0.0"
            // fallback.
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 保存ad id
     * @param context 上下文
     * @param edit Editor
     */
    private static void saveAdvertisingId(final Context context, SharedPreferences.Editor edit) {
        try {
            // This blocking call runs on the thread started by getAppId; it can throw when the
            // advertising service is unavailable, and the catch then leaves the stored id
            // unchanged.
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // Only a non-empty id is stored; otherwise apply() commits nothing new and getAppId
            // keeps the id it generated.
            if (advertisingIdInfo.getId() != null && !"".equals(advertisingIdInfo.getId())) {
                edit.putString("app_id_spf", advertisingIdInfo.getId());
            }
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取wifi网络ip
     *
     * @return ip
     */
    private static String getWifiIp(Context context) {
        String ip = "127.0.0.1";
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // WifiInfo reports the address as an int with the first octet in the lowest byte,
            // which formatIp expects.
            ip = formatIp(wifiInfo.getIpAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 检查网络是否正常
     * 1.连接网络不一定能上网,只是保证手机有网络。2.没有连接网络一定不能上网。
     *
     * @param context 上下文
     * @return true表示有网络  false表示没有网络
     */
    public static boolean isNetworkConnected(Context context) {
        boolean bWifi = false;
        boolean bMobile = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            // Type names are compared ignoring case; one connected Wi-Fi or mobile entry is
            // enough. If an exception is thrown partway, flags already set still count.
            for (NetworkInfo networkInfo : networkInfos) {
                if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (networkInfo.isConnected()) bWifi = true;
                }
                if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (networkInfo.isConnected()) bMobile = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bWifi || bMobile;
    }

    /**
     * 格式化ip
     *
     * @param ipAddress ip数字
     * @return 格式化后的ip
     */
    public static String formatIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    /**
     * 判断用户是否有国内电话卡, sim卡是否有中国对应的, 或系统地区是否为中国
     * @param context 上下文
     * @return boolean  true表示有中国对应的sim卡或地区
     */
    public static boolean isInChina(Context context) {
        // Returns true at the first match: SIM country ISO containing "CN" or "cn", SIM operator
        // code containing "460", or system locale country "CN"; an exception returns false.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (telephonyManager.getSimCountryIso() != null && telephonyManager.getSimCountryIso().contains("CN")) {
                return true;
            }
            if (Objects.requireNonNull(telephonyManager.getSimCountryIso()).contains("cn")) {
                return true;
            }
            if (telephonyManager.getSimOperator() != null && (telephonyManager.getSimOperator().contains("460"))) {
                return true;
            }
            // getCountry is compared in uppercase here, unlike getLocaleCountry, which lowercases.
            return getSystemLocale() != null && (getSystemLocale().getCountry().equals("CN"));
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 获取当前网络的类型 wifi或gprs，没有网络则返回 none
     *
     * @param context 上下文
     * @return 网络类型
     */
    private static String getNetworkType(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null on devices without that network type, which then counts
        // as not connected.
        NetworkInfo wifiInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo gprsInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        NetworkInfo.State gprs = gprsInfo == null ? null : gprsInfo.getState();

        // Wi-Fi is checked first, so it wins when both are up, and a CONNECTING state already
        // counts as that type.
        if (wifi == NetworkInfo.State.CONNECTED
                || wifi == NetworkInfo.State.CONNECTING) {
            return "wifi";
        } else if (gprs == NetworkInfo.State.CONNECTED
                || gprs == NetworkInfo.State.CONNECTING) {
            return "gprs";
        } else {
            return "none";
        }
    }
}
