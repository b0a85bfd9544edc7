package com.almelin.fensafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.almelin.fensafen.activities.FirstActivity;
import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.advertisement.AdHolder;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.model.server.CountryData;
import com.almelin.fensafen.util.AppPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import server.ApiServer;

public class SplashTest extends AppTest {
    @Test
    public void splashLoadsFromServerAndOpensMain() {
        // Cleared so that only this launch's events can satisfy the ads_show check below.
        FirebaseAnalytics.getInstance(app).events.clear();
        FirstActivity first = launch(FirstActivity.class, new Intent(app, FirstActivity.class)).get();
        assertEquals("version: 1.2.7", ((TextView) first.findViewById(R.id.app_version_text)).getText().toString());
        // The update lookup finds no Play Store here: it fails at once and the data is requested.
        assertTrue(waitFor(() -> !"start".equals(FirstActivity.getStage(first)), 3000));
        assertTrue(waitFor(() -> nextStarted(MainActivity.class) != null, 20000));
        // The app-open ad of place 0 was shown and dismissed, and that opened the main screen.
        assertTrue(FirebaseAnalytics.getInstance(app).events.stream().anyMatch(e -> "ads_show".equals(e.first)
                && e.second.getInt("placeId") == 0 && e.second.getInt("status", 1) == 0));
        assertEquals(100, FirstActivity.getProgressBar(first).getProgress());
        // Nodes, split by protocol; sign data (none saved: the app's own 2 h); ad configs.
        assertEquals(List.of("us", "de"), countries(1));
        assertEquals(List.of("jp", "sg", "gb"), countries(2));
        assertEquals(5, AppPrefs.getNodes(app, 0).size());
        assertEquals(2 * 60 * 60 * 1000, AppPrefs.getUsageTime(app));
        assertNotNull(AppPrefs.getSignData(app));
        AdHolder ads = App.getAdManager();
        assertEquals("local-open-0", ads.getOpenAd().getAdId());
        assertEquals("local-banner-1", ads.getBannerAd().getAdId());
        assertEquals("local-reward-6", ads.getRewardAd().getAdId());
        // The minimum time the splash stays up, in ms; the move to the main screen waits it out.
        assertEquals(2000, first.minDisplayTime);
        // Every node's config was downloaded in advance.
        assertTrue(waitFor(() -> AppPrefs.getStringFlag(app, "fenlink-a.ovpn_1") && AppPrefs.getStringFlag(app, "fenlink-b.ovpn_2")
                && AppPrefs.getStringFlag(app, "fenlink-c.ovpn_1"), 5000));
    }

    @Test
    public void gatesStopAtDialogs() {
        // No network: retry/exit. RETRY once the network is back requests the data.
        setConnected(false);
        FirstActivity first = launch(FirstActivity.class, new Intent(app, FirstActivity.class)).get();
        Dialog dialog = waitDialog(R.string.no_internet);
        // Nothing is requested while the dialog is up.
        assertEquals("start", FirstActivity.getStage(first));
        // The network comes back before the click, so the retry can get past the check.
        setConnected(true);
        click(dialog, "RETRY");
        assertTrue(waitFor(() -> !"start".equals(FirstActivity.getStage(first)), 3000));
        // EXIT ends the app.
        setConnected(false);
        FirstActivity second = launch(FirstActivity.class, new Intent(app, FirstActivity.class)).get();
        click(waitDialog(R.string.no_internet), "EXIT");
        assertTrue(waitFor(second::isFinishing, 2000));
        // EXIT kills the process as well as finishing the activity.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // A Chinese SIM: the refusal, nothing requested, OK ends the app.
        setConnected(true);
        // Forget the kill from EXIT, so the check below can only pass through OK.
        ShadowProcess.clearKilledProcesses();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        FirstActivity third = launch(FirstActivity.class, new Intent(app, FirstActivity.class)).get();
        dialog = waitDialog(R.string.refuse_text);
        // The refusal comes before any request: the stage never leaves start.
        assertEquals("start", FirstActivity.getStage(third));
        click(dialog, "OK");
        assertTrue(waitFor(third::isFinishing, 2000));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void serverDownOrGarbageAsksRetry() {
        // The switches are static; finally resets them so later tests get a working server.
        try {
            ApiServer.down = true;
            launch(FirstActivity.class, new Intent(app, FirstActivity.class));
            Dialog dialog = waitDialog(R.string.get_data_error);
            // The server comes back before the click, so the retry gets the data.
            ApiServer.down = false;
            click(dialog, "RETRY");
            assertTrue(waitFor(() -> !AppPrefs.getNodes(app, 0).isEmpty(), 10000));
            // A reply that is not the API's encoding (say, a proxy's error page) gets the same dialog.
            ApiServer.fixedReply = "<html>502 Bad Gateway</html>";
            launch(FirstActivity.class, new Intent(app, FirstActivity.class));
            waitDialog(R.string.get_data_error);
        } finally {
            ApiServer.down = false;
            ApiServer.fixedReply = null;
        }
    }

    /** A splash left while its move to the main screen waits out the minimum display time opens nothing after. */
    @Test
    public void leftSplashOpensNoMainScreen() {
        ActivityController<FirstActivity> splash = launch(FirstActivity.class, new Intent(app, FirstActivity.class));
        FirstActivity first = splash.get();
        // The data is in and the ad is ready: the move is posted for the rest of the 2 s.
        assertTrue(waitFor(() -> "show_ad".equals(FirstActivity.getStage(first)) && first.adReady
                && !FirstActivity.getHandler(first).hasMessages(1), 10000));
        // The condition is never true, so this only lets 200 ms pass, well short of the 2 s.
        waitFor(() -> false, 200);
        assertNull(nextStarted(MainActivity.class));
        splash.pause().stop().destroy();
        // Runs the main looper 5 s on, past when the posted move was due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted(MainActivity.class));
    }

    private List<String> countries(int type) {
        return AppPrefs.getNodes(app, type).stream().map(CountryData::getCountry).collect(Collectors.toList());
    }

    private void setConnected(boolean connected) {
        // Every network gets the same state, whichever one the app looks at.
        for (NetworkInfo info : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** The dialog showing the message, once it shows (bounded). */
    private Dialog waitDialog(int message) {
        String text = app.getString(message);
        // The text doubles as the failure message. Only the newest dialog counts, and only while
        // showing.
        assertTrue(text, waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !views(ShadowDialog.getLatestDialog(), text).isEmpty(), 15000));
        return ShadowDialog.getLatestDialog();
    }

    private static List<View> views(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches any TextView in the window whose text contains the string, ignoring case.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
