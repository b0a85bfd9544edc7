/*
 * Robolectric tests for the screen that the single-instance share action opens. One test runs it
 * with a live engine and a node in JSON; the other runs it with no node at all. Before each test,
 * the VPN thread is stopped and the static node, the connection state and the engine's byte counts
 * are cleared, so no test sees another test's traffic. After each test, the screen is torn down in
 * lifecycle order, and the engine is destroyed only after its management link reads null. Both
 * tests move virtual time with advance and check drawables by the resource id they were created
 * from.
 */
package com.almelin.fensafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.activities.ParticularActivity;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.util.CountryUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import com.google.android.gms.ads.nativead.NativeAdView;

import fensafen.service.core.MaximaService;
import fensafen.service.core.MaximaServiceApi;
import fensafen.service.core.OpenVpnThread;
import fensafen.service.core.ServiceStatus;

public class ParticularTest extends AppTest {
    /**
     * Action string that the package manager must resolve to ParticularActivity; both tests launch
     * the screen with it.
     */
    private static final String SHARE = "android.intent.action.SINGLE_INSTANCE_SHARE";
    /**
     * Screen under test; close checks it for null before tearing it down.
     */
    private ActivityController<ParticularActivity> screen;
    /**
     * Service built by hand from the queued start intent; only the first test sets it.
     */
    private ServiceController<MaximaService> engine;

    @Before
    public void noConnection() {
        // Ends any VPN thread a previous test left running, before the shared statics are reset.
        OpenVpnThread.stop();
        MainActivity.currentNode = null;
        App.connectState = 0;
        // updateByteCount is called through reflection with four zero longs, which resets the
        // traffic totals behind the rate labels so an earlier test's rates cannot show here.
        ClassParameter<Long> zero = ClassParameter.from(long.class, 0L);
        ReflectionHelpers.callStaticMethod(ServiceStatus.class, "updateByteCount", zero, zero, zero, zero);
    }

    @After
    public void close() {
        if (screen != null) {
            // Pause, stop and destroy in that order, so the screen's timers and posted tasks end
            // before the next test starts.
            screen.pause().stop().destroy();
        }
        OpenVpnThread.stop();
        if (engine != null) {
            // Gives the stopped thread up to 5000 ms to drop the management link before the
            // service is destroyed.
            waitFor(() -> engine.get().getManagement() == null, 5000);
            engine.destroy();
        }
        App.connectState = 0;
    }

    private static void advance(int seconds) {
        // Runs every main-looper task due within the given seconds of virtual time, so delayed
        // dismissals and timer ticks fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Job 6: the share action opens the node, the engine's rates, the session time and a native ad. */
    @Test
    public void showsNodeTrafficSessionAndNativeAd() {
        // Sets the connected state, 2, which is the value the sign-in test waits for once a VPN is
        // up.
        App.connectState = 2;
        String node = "{\"ip\":\"127.0.0.4\",\"port\":\"8766\",\"city\":\"Tokyo\",\"country\":\"jp\",\"procType\":2}";
        // Queues the engine start with a minimal client config whose remote is the local test
        // server's VPN port, plus the node JSON.
        MaximaServiceApi.startVpn(app, "client\nremote 127.0.0.4 " + server.ApiServer.VPN_PORT + "\n", node);
        // The queued intent is taken and passed through create and onStartCommand by hand.
        engine = Robolectric.buildService(MaximaService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        Intent share = new Intent(SHARE).putExtra("current_node", node);
        // Confirms that the manifest routes the share action to this screen before the test
        // launches it.
        assertEquals(ParticularActivity.class.getName(),
                app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        screen = launch(ParticularActivity.class, share);
        ParticularActivity activity = screen.get();
        // The flag drawable and the country name must equal what CountryUtils returns for the
        // node's code jp.
        assertEquals(CountryUtils.getCountryFlag("jp"), background(activity.findViewById(R.id.particulars_image_flag)));
        assertEquals(CountryUtils.getCountryName("jp"), ((TextView) activity.findViewById(R.id.particulars_text_country)).getText().toString());
        assertEquals("Tokyo", ((TextView) activity.findViewById(R.id.particulars_text_city)).getText().toString());

        TextView down = activity.findViewById(R.id.particulars_text_download);
        TextView up = activity.findViewById(R.id.particulars_text_upload);
        // Rates arrive asynchronously from the engine, so the test polls the download label for up
        // to 8 s and then reads upload once.
        assertTrue(waitFor(() -> "↓16 byte/s".contentEquals(down.getText()), 8000));
        assertEquals("↑16 byte/s", up.getText().toString());

        ViewGroup nativeAd = activity.findViewById(R.id.native_ad_layout);
        // The ad container must end up holding exactly one child, a NativeAdView, and be visible.
        assertTrue(waitFor(() -> nativeAd.getChildCount() == 1, 5000));
        assertTrue(nativeAd.getChildAt(0) instanceof NativeAdView);
        assertEquals(View.VISIBLE, nativeAd.getVisibility());

        TextView session = activity.findViewById(R.id.particulars_text_duration);
        // The pattern accepts 1 to 9 elapsed seconds with a trailing space, so it fails if the
        // timer never started or has already passed nine seconds.
        assertTrue(waitFor(() -> session.getText().toString().matches("00h 00m 0[1-9]s "), 5000));
        advance(5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.particular_layout).getVisibility());

        // The return button must start MainActivity.
        activity.findViewById(R.id.image_return_particulars).performClick();
        assertNotNull(nextStarted(MainActivity.class));
    }

    /**
     * Refresh at most once a minute (the cooldown dialog shows what is left); no node gives the
     * placeholder labels; without a connection no session time runs.
     */
    @Test
    public void refreshCooldownPlaceholderAndNoTimerWhenIdle() {
        // No current_node extra is given, so the labels and flag fall back to placeholders.
        screen = launch(ParticularActivity.class, new Intent(SHARE));
        ParticularActivity activity = screen.get();
        assertEquals("Fasted Server", ((TextView) activity.findViewById(R.id.particulars_text_country)).getText().toString());
        assertEquals("Fasted Node", ((TextView) activity.findViewById(R.id.particulars_text_city)).getText().toString());
        assertEquals(R.drawable.icon_internet, background(activity.findViewById(R.id.particulars_image_flag)));

        View refresh = activity.findViewById(R.id.image_refresh_particulars);
        // The first refresh greys the icon at once and shows a loading dialog; that dialog is gone
        // after 2 s of looper time.
        refresh.performClick();
        assertEquals(R.drawable.icon_refresh_grey, background(refresh));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        advance(2);
        assertFalse(loading.isShowing());

        // The seconds left come from the wall clock, which the host does not advance.
        refresh.performClick();
        Dialog cooldown = ShadowDialog.getLatestDialog();
        assertTrue(cooldown.isShowing());
        // On the second click, 60 or 59 seconds left are both accepted, since the wall clock may
        // tick between the clicks.
        assertTrue(((TextView) cooldown.findViewById(R.id.refresh_text)).getText().toString().matches("Please wait (60|59) s.*"));
        assertEquals(R.drawable.icon_refresh_grey, background(refresh));
        // After 60 s of looper time, the dialog closes and the icon turns white again, even though
        // the wall clock has barely moved.
        advance(60);
        assertFalse(cooldown.isShowing());
        assertEquals(R.drawable.icon_refresh_white, background(refresh));

        // With connectState left at 0, the duration label stays empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.particulars_text_duration)).getText().toString());
    }
}
