/*
 * Stand-in for the vendored OpenVPN client engine's VpnService (the engine, its OpenVPN binary and
 * a tunnel device are not available here): it runs OpenVpnThread, which connects to the config's
 * remote over TCP and reports states, and shows the notification that opens CloseServiceActivity.
 * No tunnel is established, so the per-app choice is only kept and logged.
 */
package fensafen.service.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import fensafen.service.activity.CloseServiceActivity;

public class MaximaService extends VpnService {
    public static final String START_SERVICE = "com.maxima.START_SERVICE";
    static final String EXTRA_CONFIG = "fensafen.service.core.CONFIG";
    static final String EXTRA_NODE = "fensafen.service.core.NODE";
    private static final String CHANNEL_ID = "maxima_background";
    private static final int NOTIFICATION_ID = 1;

    /** The running instance: set in onCreate, cleared in onDestroy. */
    public static MaximaService maximaService;

    private final IBinder binder = new LocalBinder();
    private String nodeJson;

    /**
     * The apps the tunnel would carry (VpnService.Builder.addAllowedApplication in the real
     * engine); null means every app.
     */
    Set<String> allowedApps;

    public class LocalBinder extends Binder {
        public MaximaService getService() {
            return MaximaService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        maximaService = this;
    }

    @Override
    public void onDestroy() {
        maximaService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (START_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    /** Reads the saved per-app and notification choices, then starts (or replaces) the connection. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences("APPS_SPF", MODE_PRIVATE);
        allowedApps = prefs.getBoolean("PROXY_ALL", true)
                ? null : new HashSet<>(prefs.getStringSet("PROXY_APPS", new HashSet<>()));
        nodeJson = intent.getStringExtra(EXTRA_NODE);
        String config = intent.getStringExtra(EXTRA_CONFIG);
        ProfileManager.setConnectedVpnProfile(this, UUID.nameUUIDFromBytes(config.getBytes()).toString());
        switchNotificationState(prefs.getBoolean("ALLOW_NOTIFY", true));
        OpenVpnThread.launch(this, config, startId);
        return START_NOT_STICKY;
    }

    /** The running connection, or null when none runs. */
    public OpenVpnThread getManagement() {
        return OpenVpnThread.current;
    }

    /** Shows the notification (as a foreground service) or takes it away. */
    public void switchNotificationState(boolean show) {
        if (show) {
            startForeground(NOTIFICATION_ID, buildNotification());
        } else {
            stopForeground(true);
        }
    }

    /**
     * Called by the connection of start request startId when it ends without being replaced. The
     * service and its notification go only if no later start request came.
     */
    void endVpnService(int startId) {
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        if (stopSelfResult(startId)) {
            stopForeground(true);
        }
    }

    private Notification buildNotification() {
        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        JSONObject node = JSON.parseObject(nodeJson);
        PendingIntent close = PendingIntent.getActivity(this, 0,
                new Intent(this, CloseServiceActivity.class), PendingIntent.FLAG_IMMUTABLE);
        return builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(label)
                .setContentText(node.getString("country") + " " + node.getString("city"))
                .setContentIntent(close)
                .setOngoing(true)
                .build();
    }
}
