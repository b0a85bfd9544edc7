package com.almelin.fensafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.alibaba.fastjson.JSON;
import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.activities.NodesActivity;
import com.almelin.fensafen.advertisement.AdmobOpenManager;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.model.server.NodeData;
import com.almelin.fensafen.util.AppPrefs;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;


import fensafen.service.core.MaximaService;
import fensafen.service.core.OpenVpnThread;
import server.ApiServer;

/** Job 12: the ads of the main screen and their event reports to the API. */
public class AdsTest extends AppTest {

    /** Whether an event after the first skip ones ends in place|status|platform matching regex. */
    private static boolean reported(int skip, String regex) {
        // Events before skip are ignored, so a test counts only what it caused. "0\\|1\\|admob"
        // matches an event ending "|0|1|admob".
        return ApiServer.events().stream().skip(skip).anyMatch(e -> e.matches(".*\\|" + regex));
    }

    /**
     * Robolectric installs no provider of the manifest, so this does what the platform does at
     * start for the lifecycle library's; the process lifecycle counts started activities over the
     * whole run, so it starts from a process with none.
     */
    private static void processLifecycleFromStart() {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        // The counters and flags are set as if no activity had ever started, so the next start
        // moves the process lifecycle to STARTED again.
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        // Installed after the reset so it attaches to the app with the zeroed counts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    @Test
    public void nativeAdShownAndAppOpenAdOnReturnReportsClick() {
        processLifecycleFromStart();
        ActivityController<MainActivity> controller = splashThenMain();
        MainActivity main = controller.get();
        ViewGroup nativeBox = main.findViewById(R.id.main_native_layout);
        // The native ad must be the only child of its box.
        assertTrue(waitFor(() -> nativeBox.getVisibility() == View.VISIBLE && nativeBox.getChildCount() == 1
                && nativeBox.getChildAt(0) instanceof NativeAdView, 5000));
        // The banner stays hidden while the native ad is shown.
        assertEquals(View.GONE, main.findViewById(R.id.main_banner_layout).getVisibility());

        // No app-open ad at the first start; one is loaded for the next return.
        AdmobOpenManager open = ReflectionHelpers.getField(main, "openAdManager");
        assertNotNull(open);
        assertTrue(waitFor(() -> "success".equals(open.loadStatus) && ReflectionHelpers.getField(open, "appOpenAd") != null, 5000));
        assertEquals("", open.showStatus);
        Object ad = ReflectionHelpers.getField(open, "appOpenAd");

        // This holds only because processLifecycleFromStart ran first.
        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        controller.pause().stop();
        // The process lifecycle sends its stop only after a short delay, hence the wait of up to 3
        // s.
        assertTrue(waitFor(() -> !ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED), 3000));
        // Counted after going to the background, so only events of the return are checked.
        int events = ApiServer.events().size();
        controller.restart().resume();
        assertTrue(waitFor(() -> "success".equals(open.showStatus), 5000));
        // Status 1 at place 0 follows the show.
        assertTrue(reported(events, "0\\|1\\|admob"));

        // A click on the shown ad, after load and show were both reported, is reported as "2".
        FullScreenContentCallback callback = ReflectionHelpers.getField(ad, "callback");
        callback.onAdClicked();
        assertTrue(waitFor(() -> reported(events, "0\\|2\\|admob"), 5000));
        // The click is reported on its own, not as the joined statuses "0,1,2".
        assertFalse(reported(events, "0\\|0,1,2\\|admob"));
    }

    @Test
    public void appOpenAdThatFailsToShowIsDropped() {
        MainActivity main = splashThenMain().get();
        AdmobOpenManager open = ReflectionHelpers.getField(main, "openAdManager");
        assertNotNull(open);
        assertTrue(waitFor(() -> ReflectionHelpers.getField(open, "appOpenAd") != null, 5000));
        Object ad = ReflectionHelpers.getField(open, "appOpenAd");

        // The app comes to the foreground and the ad fails to show (told before the stand-in's
        // show plays it): the failed ad is no longer held, and a new one is asked for.
        open.onStart();
        FullScreenContentCallback callback = ReflectionHelpers.getField(ad, "callback");
        // Error code 0 with a message and domain, and no cause.
        callback.onAdFailedToShowFullScreenContent(new AdError(0, "failed to show", "test", null));
        assertNull(ReflectionHelpers.getField(open, "appOpenAd"));
    }

    @Test
    public void interstitialAfterConnectThenShareScreen() {
        // These statics outlive a test, so they are reset before the main screen is built.
        App.connectState = 0;
        App.isRunning = false;
        ShadowVpnService.setPrepareResult(null); // the user allowed the VPN before
        MainActivity main = splashThenMain().get();
        NodeData node = AppPrefs.getNodes(app, 0).get(0).getUseServerList().get(0);
        assertTrue(main.findViewById(R.id.main_select_server).performClick());
        Intent pick = nextStarted(NodesActivity.class);
        assertNotNull(pick);
        // Counted before the pick result, so the connect and the interstitial that follows are
        // included.
        int events = ApiServer.events().size();
        ServiceController<MaximaService> engine = null;
        try {
            // Delivers the pick as if NodesActivity returned it, with the node as JSON under
            // "fastedServer".
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("fastedServer", JSON.toJSONString(node)));
            Intent[] service = new Intent[1];
            assertTrue(waitFor(() -> (service[0] = shadowOf(app).getNextStartedService()) != null, 5000));
            // Robolectric only records started services, so the engine is created and started
            // here.
            engine = Robolectric.buildService(MaximaService.class, service[0]).create().startCommand(0, 1);
            // Connecting can take up to 20 s.
            assertTrue(waitFor(() -> App.connectState == 2, 20000));
            Intent[] share = new Intent[1];
            assertTrue(waitFor(() -> (share[0] = shadowOf(app).getNextStartedActivity()) != null
                    && "android.intent.action.SINGLE_INSTANCE_SHARE".equals(share[0].getAction()), 10000));
            // "(0,)?1" accepts status 1 alone or joined after 0, at place 3.
            assertTrue(waitFor(() -> reported(events, "3\\|(0,)?1\\|admob"), 5000));
        } finally {
            // Runs even when an assert failed, so the engine thread does not carry into the next
            // test.
            OpenVpnThread.stop();
            waitFor(() -> App.connectState == 0 && !App.isRunning, 5000);
            if (engine != null) {
                engine.destroy();
            }
        }
    }
}
