/*
 * Robolectric tests for the main screen's connect switch, its protocol buttons, pinging and the
 * usage-time countdown, run against a test API server. The anonymous listener appends every engine
 * state name to a list, and setup trims that list to the latest state so each test starts from one
 * known entry. The app only asks for the VPN service to start; startEngine takes that start intent
 * and runs MaximaService by hand. Tests poll with waitFor for work on other threads and move the
 * main looper's clock with idleFor so the screen's timers fire without real waiting. Static fields
 * on App and MainActivity carry state between tests, so setup resets them.
 */
package com.almelin.fensafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.almelin.fensafen.activities.FirstActivity;
import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.api.ApiRequests;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.model.ServerConfig;
import com.almelin.fensafen.model.server.CountryData;
import com.almelin.fensafen.model.server.NodeData;
import com.almelin.fensafen.util.AnalyticsEvents;
import com.almelin.fensafen.util.AppPrefs;
import com.almelin.fensafen.util.NetworkUtils;
import com.almelin.fensafen.util.ServerUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import fensafen.service.core.MaximaConnectionStatus;
import fensafen.service.core.MaximaService;
import fensafen.service.core.OpenVpnThread;
import fensafen.service.core.ServiceStatus;
import fensafen.service.util.AesUtil;

import okhttp3.Response;
import server.ApiServer;

/** Jobs 2 and 3: connecting from the main screen's switch, and the protocol buttons. */
public class ConnectTest extends AppTest {
    /**
     * A CopyOnWriteArrayList, so the test thread can read the states while the listener appends to
     * them.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();
    /**
     * Keeps only the state name from each update; the connected-VPN callback is ignored.
     */
    private final ServiceStatus.StateListener recorder = new ServiceStatus.StateListener() {
        @Override
        public void updateState(String state, String log, int resId, MaximaConnectionStatus level, Intent intent) {
            states.add(state);
        }

        @Override
        public void setConnectedVpn(String uuid) {
        }
    };
    private MainActivity main;
    private ServiceController<MaximaService> service;

    @Before
    public void idle() {
        // App.connectState is 0 when stopped, 1 while connecting and 2 once the switch shows
        // connected, as the assertions below check.
        App.connectState = 0;
        App.isRunning = false;
        MainActivity.currentNode = null;
        // The user has already allowed this app's VPN.
        ShadowVpnService.setPrepareResult(null);
        // Stops any engine left from an earlier test and waits until it reports NOPROCESS.
        OpenVpnThread.stop();
        ServiceStatus.addStateListener(recorder);
        waitFor(() -> last().equals("NOPROCESS"), 5000);
        // Drops every state but the latest, so last() always has an element and contains() sees
        // only this test's states.
        states.subList(0, states.size() - 1).clear();
    }

    @After
    public void stopEngine() {
        OpenVpnThread.stop();
        waitFor(() -> last().equals("NOPROCESS"), 10000);
        // The condition is never true, so this is a plain 300 ms pause that lets late state
        // updates arrive before the listeners are removed.
        waitFor(() -> false, 300);
        ServiceStatus.removeStateListener(recorder);
        // The main screen registers itself for states and byte counts, so it is unregistered here;
        // otherwise the next test's engine would update a dead screen.
        if (main != null) {
            ServiceStatus.removeStateListener(main);
            ServiceStatus.removeByteCountListener(main);
        }
        if (service != null) {
            // Destroys the service controller that startEngine created.
            service.destroy();
        }
    }

    @Test
    public void connectsCountsDownAndDisconnects() {
        // The splash loads the node list, then starts MainActivity; that start intent is launched
        // by hand because Robolectric only records it.
        launch(FirstActivity.class, new Intent(app, FirstActivity.class));
        Intent[] intent = new Intent[1];
        assertTrue(waitFor(() -> (intent[0] = nextStarted(MainActivity.class)) != null, 20000));
        main = launch(MainActivity.class, intent[0]).get();
        // The fastest node by ping is shown: a live one, the unreachable node pings 900.
        assertTrue(waitFor(() -> AppPrefs.getPingStartTime(app) != 0, 15000));
        assertEquals(MainActivity.currentNode.getCountry().toUpperCase(), text(R.id.main_server_name));

        // Without consent, the system's consent screen comes first; its OK connects.
        ShadowVpnService.setPrepareResult(new Intent());
        main.findViewById(R.id.image_switch).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, consent.requestCode);
        assertNull(shadowOf(app).getNextStartedService());
        ShadowVpnService.setPrepareResult(null);
        // Clears the prepare result before OK, so the app's second prepare check finds consent
        // given and connects.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertEquals(1, App.connectState);
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_progress).getVisibility());

        // The service was only requested; it starts and reports states only once startEngine runs
        // it.
        startEngine();
        assertTrue(waitFor(() -> states.contains("CONNECTED"), 10000));
        // The switch shows CONNECTED once its progress has run up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(2, App.connectState);
        // App.buildTime is the remaining usage time in ms and counts down while connected, so it
        // must drop at least 3000 ms while the progress reaches 100%.
        long start = App.buildTime;
        assertTrue(waitFor(() -> "100%".equals(text(R.id.text_progress)), 10000));
        assertTrue(App.buildTime <= start - 3000);
        assertEquals(clock(App.buildTime), text(R.id.usage_time_view));

        // Tapping the switch while connected opens a confirmation dialog, and its OK disconnects.
        main.findViewById(R.id.image_switch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, "OK");
        assertFalse(dialog.isShowing());
        assertEquals(0, App.connectState);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.text_progress).getVisibility());
        // The service must stop itself after the engine reports NOPROCESS.
        assertTrue(waitFor(() -> last().equals("NOPROCESS") && shadowOf(service.get()).isStoppedBySelf(), 5000));
        // After a short pause the remaining time must stay still for 1.5 s and match the saved
        // usage time, so the countdown has stopped and its value was stored.
        waitFor(() -> false, 300);
        long left = App.buildTime;
        waitFor(() -> false, 1500);
        assertEquals(left, App.buildTime);
        assertEquals(left, AppPrefs.getUsageTime(app));
    }

    @Test
    public void unreachableNodeFailsAfter30sAndConnectingCanBeCancelled() throws Exception {
        seedNodes();
        // Two hours of usage time, so the countdown cannot end the connection during the test.
        App.buildTime = 2 * 60 * 60 * 1000;
        main = launch(MainActivity.class, new Intent(app, MainActivity.class)).get();
        assertTrue(waitFor(() -> AppPrefs.getPingStartTime(app) != 0, 15000));
        // The unreachable node, as the node picker returns it.
        main.findViewById(R.id.main_select_server).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // getNodes(app, 1) gives the TCP countries; the second node of the first one is the
        // unreachable node.
        CountryData us = AppPrefs.getNodes(app, 1).get(0);
        NodeData unreachable = us.getUseServerList().get(1);
        unreachable.setCountry(us.getCountry());
        unreachable.setProcType(1);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("fastedServer", JSON.toJSONString(unreachable)));

        // No config was saved: ServiceManager downloads it and hands it on with the node's address.
        Intent start = startEngine();
        assertTrue(AppPrefs.getStringFlag(app, unreachable.getCertificate() + "_" + unreachable.getCversion()));
        String config = start.getStringExtra("fensafen.service.core.CONFIG");
        assertTrue(config, config.contains("remote los-angeles.node.invalid 8766") && config.contains("proto tcp"));
        assertTrue(waitFor(() -> states.contains("RECONNECTING"), 10000));
        // Moves the clock past the 30 s connect limit: the app shows the failure dialog while
        // connectState stays 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(states.contains("CONNECTED"));
        assertEquals(1, App.connectState);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertNotNull(failed.findViewById(R.id.failed_close_img));

        // While connecting, a protocol button offers to cancel instead of switching.
        main.findViewById(R.id.main_udp_type).performClick();
        click(ShadowDialog.getLatestDialog(), "CANCEL");
        assertEquals(1, App.connectState);
        assertEquals(1, MainActivity.currentNode.getProcType());
        // The switch, tapped while connecting, also asks before it stops; OK sets state 0 and the
        // engine reaches NOPROCESS.
        main.findViewById(R.id.image_switch).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        click(cancel, "OK");
        assertFalse(cancel.isShowing());
        assertEquals(0, App.connectState);
        assertTrue(waitFor(() -> last().equals("NOPROCESS"), 5000));
    }

    @Test
    public void usageTimeRunsOutThenNoConnect() throws Exception {
        seedNodes();
        main = launch(MainActivity.class, new Intent(app, MainActivity.class)).get();
        assertTrue(waitFor(() -> AppPrefs.getPingStartTime(app) != 0, 15000));
        // Only 2000 ms of usage time are left, set after the ping round so it is the value the
        // countdown starts from.
        App.buildTime = 2000;
        // No consent step here: setup already made consent count as given.
        main.findViewById(R.id.image_switch).performClick();
        startEngine();
        assertTrue(waitFor(() -> states.contains("CONNECTED"), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(2, App.connectState);
        // The 2 s run out while connected, so the app stops the engine by itself.
        assertTrue(waitFor(() -> last().equals("NOPROCESS"), 8000));
        waitFor(() -> false, 300);
        // The spent time shows everywhere as zero: in memory, on screen (each clock field "00")
        // and in the saved usage time.
        assertEquals(0, App.buildTime);
        assertEquals(0, App.connectState);
        assertEquals(clock(0), text(R.id.usage_time_view));
        assertEquals(0, AppPrefs.getUsageTime(app));
        String appId = NetworkUtils.getAppId(app);
        // The test server records a sign for this app id, and it ends in "*0" once the time is
        // spent; String.valueOf turns a missing entry into "null", so polling does not throw.
        assertTrue(waitFor(() -> String.valueOf(ApiServer.signs().get(appId)).endsWith("*0"), 5000));

        // With no time left, a switch tap only shows a toast and starts no service.
        main.findViewById(R.id.image_switch).performClick();
        assertEquals("The available time has been used, please obtain time before connecting.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, App.connectState);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void protocolButtonsPickTheFastestNodeOfTheirType() throws Exception {
        seedNodes();
        // Ping results as the main screen saves them: sg fastest overall, de fastest TCP.
        Map<String, Integer> ping = Map.of("us", 40, "de", 10, "jp", 30, "sg", 5, "gb", 50);
        ArrayList<NodeData> pinged = new ArrayList<>();
        for (CountryData country : AppPrefs.getNodes(app, 0)) {
            for (NodeData node : country.getUseServerList()) {
                node.setCountry(country.getCountry());
                // The node's protocol type comes from its country's procType string, "1" for TCP
                // and "2" for UDP.
                node.setProcType(Integer.parseInt(country.getProcType()));
                node.setServerSpeed(ping.get(country.getCountry()));
                pinged.add(node);
            }
        }
        AppPrefs.savePingResults(app, pinged);
        main = launch(MainActivity.class, new Intent(app, MainActivity.class)).get();
        assertEquals("SG", text(R.id.main_server_name));
        // Each protocol button picks the fastest node of its type: TCP gives DE, UDP and auto give
        // SG.
        main.findViewById(R.id.main_tcp_type).performClick();
        assertEquals("DE", text(R.id.main_server_name));
        assertEquals(1, MainActivity.currentNode.getProcType());
        main.findViewById(R.id.main_udp_type).performClick();
        assertEquals("SG", text(R.id.main_server_name));
        assertEquals(2, MainActivity.currentNode.getProcType());
        main.findViewById(R.id.main_auto_type).performClick();
        assertEquals("SG", text(R.id.main_server_name));

        // A type without nodes falls back to the fastest node of any type, with a note.
        pinged.removeIf(node -> node.getProcType() == 2);
        AppPrefs.savePingResults(app, pinged);
        main.findViewById(R.id.main_udp_type).performClick();
        assertEquals("The current type has no data, switch to another type.", ShadowToast.getTextOfLatestToast());
        assertEquals("DE", text(R.id.main_server_name));
    }

    /** More nodes than the ping pool has threads: every one is pinged, and the results are saved. */
    @Test
    public void moreNodesThanPingThreadsAreAllPingedAndSaved() throws Exception {
        seedNodes();
        ArrayList<CountryData> countries = AppPrefs.getNodes(app, 0);
        for (CountryData country : countries) {
            // Each country gets two copies of its first node; the JSON round trip makes them
            // separate objects.
            String node = JSON.toJSONString(country.getUseServerList().get(0));
            country.getUseServerList().add(JSON.parseObject(node, NodeData.class));
            country.getUseServerList().add(JSON.parseObject(node, NodeData.class));
        }
        AppPrefs.saveNodes(app, countries);
        main = launch(MainActivity.class, new Intent(app, MainActivity.class)).get();
        assertTrue(waitFor(() -> AppPrefs.getPingStartTime(app) != 0, 20000));
        // The seed has 6 nodes in 5 countries, so 6 + 2 × 5 = 16 nodes must be pinged and saved.
        assertEquals(16, AppPrefs.getPingResults(app).stream().mapToInt(c -> c.getUseServerList().size()).sum());
    }

    /** Cancelled while the switch still runs up to CONNECTED: the connection stays stopped. */
    @Test
    public void cancelRightAfterConnectedStaysStopped() throws Exception {
        seedNodes();
        App.buildTime = 2 * 60 * 60 * 1000;
        main = launch(MainActivity.class, new Intent(app, MainActivity.class)).get();
        assertTrue(waitFor(() -> AppPrefs.getPingStartTime(app) != 0, 15000));
        main.findViewById(R.id.image_switch).performClick();
        startEngine();
        // Polls for CONNECTED for up to 10 s (200 × 50 ms) without moving the looper's clock, so
        // the switch's run-up has not finished yet.
        for (int i = 0; i < 200 && !states.contains("CONNECTED"); i++) {
            Thread.sleep(50);
        }
        // idle() runs pending main-thread work without moving the clock, so connectState is still
        // 1 though the engine says CONNECTED.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(states.contains("CONNECTED"));
        assertEquals(1, App.connectState);
        main.findViewById(R.id.image_switch).performClick();
        click(ShadowDialog.getLatestDialog(), "OK");
        // Lets the run-up timer finish after the cancel; it must not bring the state back to
        // connected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0, App.connectState);
        assertFalse(App.isRunning);
    }

    /** A main screen recreated while connected: the usage time still counts, once a second. */
    @Test
    public void recreatedMainScreenCountsTheTimeOnce() throws Exception {
        seedNodes();
        App.buildTime = 2 * 60 * 60 * 1000;
        ActivityController<MainActivity> controller = launch(MainActivity.class, new Intent(app, MainActivity.class));
        main = controller.get();
        assertTrue(waitFor(() -> AppPrefs.getPingStartTime(app) != 0, 15000));
        main.findViewById(R.id.image_switch).performClick();
        startEngine();
        assertTrue(waitFor(() -> states.contains("CONNECTED"), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(2, App.connectState);
        // Recreates the screen while connected; the new one must hear CONNECTED from the engine
        // and count after its own run-up.
        main = controller.recreate().get();
        // The new screen hears CONNECTED from the engine and counts after its switch has run up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        long before = App.buildTime;
        waitFor(() -> false, 3000);
        long counted = before - App.buildTime;
        // Counting once takes about 3000 ms off in 3 s; the 2000–4000 ms range would fail at about
        // 6000 ms if both the old and the new screen counted.
        assertTrue(counted + " ms counted in 3 s", counted >= 2000 && counted <= 4000);
    }

    @Test
    public void pingHostGivesTheAverageOr900() {
        // The local host's average ping is "0"; a null host, an option-like argument and a name
        // that does not resolve all give "900".
        assertEquals("0", ServerUtils.pingHost("127.0.0.1"));
        assertEquals("900", ServerUtils.pingHost(null));
        assertEquals("900", ServerUtils.pingHost("-f"));
        assertEquals("900", ServerUtils.pingHost("no-such-host.invalid"));
    }

    /** On a device with Wi-Fi alone, the connect report carries its address and a 41-character error whole. */
    @Test
    public void connectReportOnWifiOnlyDevice() throws Exception {
        ShadowConnectivityManager networks = shadowOf(app.getSystemService(ConnectivityManager.class));
        // No mobile network and a connected Wi-Fi one, with the Wi-Fi address 192.168.1.23.
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        // This message is 41 characters long and must reach errorMsg1 without being cut.
        String error = "Connection refused by 127.0.0.9 port 8766";
        AnalyticsEvents.reportConnect(app, analytics, 1, 1, "WAIT", 30000L, error);
        // The analytics object keeps its logged events as pairs; the second element of the last
        // one is the event's bundle.
        Bundle event = analytics.events.get(analytics.events.size() - 1).second;
        assertEquals("192.168.1.23", event.getString("uIP"));
        assertEquals(error, event.getString("errorMsg1"));
    }

    /** A saved country without a protocol type does not keep the ping results from being saved. */
    @Test
    public void pingResultsSavedBesideACountryWithoutType() throws Exception {
        seedNodes();
        ArrayList<CountryData> countries = AppPrefs.getNodes(app, 0);
        // A country with no procType and no nodes; the 6 seeded nodes must still be pinged and
        // saved beside it.
        countries.add(JSON.parseObject("{country:'us',useServerList:[]}", CountryData.class));
        AppPrefs.saveNodes(app, countries);
        main = launch(MainActivity.class, new Intent(app, MainActivity.class)).get();
        assertTrue(waitFor(() -> AppPrefs.getPingStartTime(app) != 0, 15000));
        assertEquals(6, AppPrefs.getPingResults(app).stream().mapToInt(country -> country.getUseServerList().size()).sum());
    }

    /** Saves the server's node list the way the splash does, from the app's own request. */
    private void seedNodes() throws Exception {
        // The app's own request fetches the list; the body loses its quotes, is AES-decrypted,
        // then parsed, and try-with-resources closes the response.
        try (Response response = ApiRequests.createHttpClient().newCall(ApiRequests.buildNodeListRequest(app)).execute()) {
            String json = AesUtil.decrypt(response.body().string().replaceAll("\"", ""));
            AppPrefs.saveNodes(app, new ArrayList<>(JSON.parseObject(json, ServerConfig.class).getData().getServerList()));
        }
    }

    /** Runs the VPN service the app started (Robolectric does not run it by itself). */
    private Intent startEngine() {
        Intent[] start = new Intent[1];
        // Waits up to 5 s for the service start the app asked for, then creates it with that
        // intent and runs its start command.
        assertTrue(waitFor(() -> (start[0] = shadowOf(app).getNextStartedService()) != null, 5000));
        service = Robolectric.buildService(MaximaService.class, start[0]).create().startCommand(0, 1);
        return start[0];
    }

    private String last() {
        return states.get(states.size() - 1);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String clock(long ms) {
        // Splits the ms into hours, minutes and seconds of two digits each: 7261000 ms gives "02",
        // "01" and "01".
        return main.getString(R.string.usage_time, String.format("%02d", ms / 3600000 % 60),
                String.format("%02d", ms / 60000 % 60), String.format("%02d", ms / 1000 % 60));
    }
}
