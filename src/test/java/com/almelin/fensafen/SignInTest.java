/*
 * Robolectric tests of the daily sign-in popup and the reward video, and of how both change
 * App.buildTime, the saved usage time and the sign record. As the tests build it, a sign record
 * joins three parts with asterisks: seven day marks (1 signed, -1 not), the week's start key in
 * App.appKey's basic ISO date form, and the usage time. mainPopup writes such a record, clears the
 * signed-today flag and opens MainActivity again; popupAfter waits for a new SignInPopup to show.
 * Grants are checked in milliseconds against HALF_HOUR.
 */
package com.almelin.fensafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.ui.SignInPopup;
import com.almelin.fensafen.util.AppPrefs;
import com.almelin.fensafen.util.NetworkUtils;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Set;
import java.util.stream.Collectors;

import fensafen.service.core.MaximaService;
import fensafen.service.core.OpenVpnThread;

import server.ApiServer;

/** Job 5: the daily sign-in popup and the reward video, with the rules on the time they grant. */
public class SignInTest extends AppTest {
    /**
     * 1,800,000 ms. Day 1, a restarted week and each watched video each add this much.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000;

    /** Waits for a sign-in popup other than old to show; returns its content. */
    private View popupAfter(PopupWindow old) {
        // old is compared by identity, so a popup that was already showing does not count; the new
        // one must also be a SignInPopup and be showing within 2 s.
        assertTrue(waitFor(() -> shadowOf(app).getLatestPopupWindow() != old
                && shadowOf(app).getLatestPopupWindow() instanceof SignInPopup
                && shadowOf(app).getLatestPopupWindow().isShowing(), 2000));
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** Opens the main screen again over the given sign record; returns its popup's content. */
    private View mainPopup(String record) {
        PopupWindow old = shadowOf(app).getLatestPopupWindow();
        // Clears the in-memory signed-today flag and saves the record before launch, so the new
        // main screen reads this record and offers the popup again.
        App.signedToday = false;
        AppPrefs.saveSignData(app, record);
        mains.add(launch(MainActivity.class, new Intent(app, MainActivity.class)).get());
        return popupAfter(old);
    }

    private static String daysBefore(int days) {
        // Reads App.appKey as a basic ISO date and returns, in the same form, the key of the day
        // that many days earlier.
        return LocalDate.parse(App.appKey, DateTimeFormatter.BASIC_ISO_DATE).minusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static void click(View root, int id) {
        // performClick returns true only when a click listener ran, so this also checks that the
        // view is wired.
        assertTrue(root.findViewById(id).performClick());
    }

    @Test
    public void signInThenRewardVideo() {
        MainActivity main = splashThenMain().get();
        View popup = popupAfter(null);
        long start = App.buildTime;
        // The test begins with 2 hours of time, 7,200,000 ms.
        assertEquals(2 * 60 * 60 * 1000, start);

        click(popup, R.id.sign_in_submit);
        // After signing day 1, the marks are [1,-1,...], keyed by today, and end with 7,200,000 +
        // 1,800,000 = 9,000,000.
        String record = "[1,-1,-1,-1,-1,-1,-1]*" + App.appKey + "*" + (start + HALF_HOUR);
        assertEquals(start + HALF_HOUR, App.buildTime);
        assertEquals(start + HALF_HOUR, AppPrefs.getUsageTime(app));
        assertEquals(record, AppPrefs.getSignData(app));
        // The same record must reach the test server's sign store within 5 s.
        assertTrue(waitFor(() -> ApiServer.signs().containsValue(record), 5000));
        click(popup, R.id.sign_in_submit);
        assertEquals("a second tap grants nothing", start + HALF_HOUR, App.buildTime);

        // Closing the popup brings the interstitial of place 5 and swaps in the reward button.
        int events = ApiServer.events().size();
        click(popup, R.id.sign_in_close);
        View gift = main.findViewById(R.id.show_video_gift);
        assertTrue(waitFor(() -> gift.getVisibility() == View.VISIBLE, 2000));
        assertEquals(View.GONE, main.findViewById(R.id.main_sign_image).getVisibility());
        assertTrue(waitFor(() -> ApiServer.events().stream().skip(events)
                .anyMatch(e -> e.matches(".*\\|5\\|(0,)?1\\|admob")), 5000));

        // Once main reports a rewarded ad ready, the gift adds a second half hour, 10,800,000 ms
        // in total; this is saved as usage time and counted as one view today.
        assertTrue(waitFor(() -> main.rewardReady, 5000));
        assertTrue(gift.performClick());
        assertTrue(waitFor(() -> App.buildTime == start + 2 * HALF_HOUR, 3000));
        assertEquals(start + 2 * HALF_HOUR, AppPrefs.getUsageTime(app));
        assertEquals(1, AppPrefs.getTimes(app));
    }

    @Test
    public void signCycleDay7AndStaleWeek() {
        splashThenMain();
        popupAfter(null);
        // Day 7 of a week begun six days ago: +3 h.
        View popup = mainPopup("[1,1,1,1,1,1,-1]*" + daysBefore(6) + "*1000");
        // Signing day 7 adds 3 hours, 10,800,000 ms, and fills the last mark while the week keeps
        // its old key.
        long start = App.buildTime;
        click(popup, R.id.sign_in_submit);
        assertEquals(start + 3 * 60 * 60 * 1000, App.buildTime);
        assertEquals("[1,1,1,1,1,1,1]*" + daysBefore(6) + "*" + App.buildTime, AppPrefs.getSignData(app));

        // A week begun seven days ago is over: day 1 again under today's key, old marks cleared.
        popup = mainPopup("[1,1,1,-1,-1,-1,-1]*" + daysBefore(7) + "*1000");
        // The stale week restarts: the sign adds only the half hour, and the record restarts at
        // day 1 under App.appKey.
        long before = App.buildTime;
        click(popup, R.id.sign_in_submit);
        assertEquals(before + HALF_HOUR, App.buildTime);
        assertEquals("[1,-1,-1,-1,-1,-1,-1]*" + App.appKey + "*" + App.buildTime, AppPrefs.getSignData(app));
    }

    /** The live threads of java.util.Timer objects. */
    private static Set<Thread> timerThreads() {
        // Matched by class name because TimerThread is not a public type.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().equals("java.util.TimerThread")).collect(Collectors.toSet());
    }

    @Test
    public void day2LineAnimationEndsOnceFull() {
        splashThenMain();
        popupAfter(null);
        View popup = mainPopup("[1,-1,-1,-1,-1,-1,-1]*" + daysBefore(1) + "*1000");
        // Timer threads that are already alive are recorded, so only threads started by the
        // animation are judged.
        Set<Thread> before = timerThreads();
        click(popup, R.id.sign_in_submit);
        TextView day2 = popup.findViewById(R.id.text_day2);
        // The day-2 label turning #FFB442 is what marks that day as signed here.
        assertTrue(waitFor(() -> day2.getCurrentTextColor() == Color.parseColor("#FFB442"), 3000));
        // The line's timer stops once the line is full.
        assertTrue(waitFor(() -> before.containsAll(timerThreads()), 1000));
    }

    @Test
    public void vpnSessionReportKeepsTheSignWeek() {
        MainActivity main = splashThenMain().get();
        popupAfter(null);
        // A week begun yesterday with two days signed, stored with the current time as its usage
        // time.
        String week = "[1,1,-1,-1,-1,-1,-1]*" + daysBefore(1) + "*";
        AppPrefs.saveSignData(app, week + App.buildTime);
        // Waits up to 15 s for the app to save a ping start time before the switch is pressed.
        assertTrue(waitFor(() -> AppPrefs.getPingStartTime(app) != 0, 15000));
        // The user has already allowed this app's VPN.
        ShadowVpnService.setPrepareResult(null);
        main.findViewById(R.id.image_switch).performClick();
        Intent[] start = new Intent[1];
        // The switch queues the VPN service start, which is then built and started by hand.
        assertTrue(waitFor(() -> (start[0] = shadowOf(app).getNextStartedService()) != null, 5000));
        ServiceController<MaximaService> service = Robolectric.buildService(MaximaService.class, start[0]).create().startCommand(0, 1);
        try {
            // Once the VPN is up, the session report sends the stored week with the time left.
            String appId = NetworkUtils.getAppId(app);
            // String.valueOf turns a missing entry into "null", so the poll can run before any
            // report arrives.
            assertTrue(waitFor(() -> App.connectState == 2 && String.valueOf(ApiServer.signs().get(appId)).startsWith(week), 15000));
            // The reported value is exactly the stored week followed by the current usage time.
            assertEquals(week + AppPrefs.getUsageTime(app), ApiServer.signs().get(appId));
        } finally {
            // Stops the VPN, waits up to 10 s for the state to return to 0, then destroys the
            // service, whether or not the assertions passed.
            OpenVpnThread.stop();
            waitFor(() -> App.connectState == 0, 10000);
            service.destroy();
        }
    }

    @Test
    public void rewardOnlyForWatchedVideoAndUnderDailyCap() {
        MainActivity main = splashThenMain().get();
        View popup = popupAfter(null);
        click(popup, R.id.sign_in_submit);
        click(popup, R.id.sign_in_close);
        View gift = main.findViewById(R.id.show_video_gift);
        // The first tap needs both the gift button shown and a rewarded ad loaded.
        assertTrue(waitFor(() -> gift.getVisibility() == View.VISIBLE && main.rewardReady, 5000));
        long start = App.buildTime;
        assertTrue(gift.performClick());
        assertTrue(waitFor(() -> App.buildTime == start + HALF_HOUR, 3000));

        // The next video is closed before its reward callback ran: no time. (The stand-in's show
        // then still plays it through, and that grant lands before the cap below is checked.)
        assertTrue(waitFor(() -> main.rewardReady, 5000));
        // The inner ad object is read through two private fields, both named rewardedAd.
        Object ad = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "rewardedAd"), "rewardedAd");
        assertTrue(gift.performClick());
        // Firing the saved callback's dismissal right after the tap closes the video before any
        // reward: time stays put and a toast asks for the whole video.
        FullScreenContentCallback callback = ReflectionHelpers.getField(ad, "callback");
        assertNotNull(callback);
        callback.onAdDismissedFullScreenContent();
        assertEquals(start + HALF_HOUR, App.buildTime);
        assertEquals("You need to watch the whole video.", ShadowToast.getTextOfLatestToast());

        // At today's cap (maxViewNum 3 of place 6) no video is shown; a new day counts afresh.
        while (AppPrefs.getTimes(app) < 3) {
            AppPrefs.incrementTimes(app);
        }
        assertTrue(waitFor(() -> main.rewardReady, 5000));
        long capped = App.buildTime;
        assertTrue(gift.performClick());
        // This wait is expected to time out: for 1 s the time must not change.
        assertFalse(waitFor(() -> App.buildTime != capped, 1000));
        assertEquals("Rewarding video requesting daily limit reached.", ShadowToast.getTextOfLatestToast());
        String today = App.appKey;
        try {
            // Moving App.appKey one day ahead restarts the count, so the tap grants a half hour
            // and the count becomes 1; finally restores the key for later tests.
            App.appKey = LocalDate.parse(today, DateTimeFormatter.BASIC_ISO_DATE).plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
            assertTrue(gift.performClick());
            assertTrue(waitFor(() -> App.buildTime == capped + HALF_HOUR, 3000));
            assertEquals(1, AppPrefs.getTimes(app));
        } finally {
            App.appKey = today;
        }
    }
}
