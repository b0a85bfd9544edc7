package com.almelin.fensafen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.almelin.fensafen.activities.FirstActivity;
import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import fensafen.service.core.ServiceStatus;
import server.ApiServer;

/**
 * Base of the app's tests: the API server stand-in runs, each test has a fresh app with the
 * device's networks named, and the main looper is run in real time while waiting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    /** The main screens a test opened; each stays a VPN engine listener until destroyed. */
    protected final List<MainActivity> mains = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @Before
    public void freshApp() {
        app = RuntimeEnvironment.getApplication();
        // AppPrefs keeps the first preferences it opened; each test has a new app.
        ReflectionHelpers.setStaticField(AppPrefs.class, "prefs", null);
        // Robolectric leaves the network names empty; this names them as AppHost.nameNetworks
        // does.
        for (NetworkInfo info : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void quietMainScreens() {
        // Without this, a later test's engine would keep calling screens of a finished test.
        for (MainActivity main : mains) {
            ServiceStatus.removeStateListener(main);
            ServiceStatus.removeByteCountListener(main);
        }
    }

    /** Runs the splash to its end (as the app starts), then opens the main screen it asked for. */
    protected ActivityController<MainActivity> splashThenMain() {
        ActivityController<FirstActivity> splash = launch(FirstActivity.class, new Intent(app, FirstActivity.class));
        // Each poll consumes one started intent. If the splash started another activity first,
        // that one is dropped and polling goes on.
        assertTrue(waitFor(() -> nextStarted(MainActivity.class) != null, 20000));
        // The splash is paused and stopped but not destroyed.
        splash.pause().stop();
        // Built from a plain intent, so extras the splash put on its own intent are not passed on.
        ActivityController<MainActivity> main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        mains.add(main.get());
        return main;
    }

    /** Runs the main looper in real time until the condition holds; false after ms. */
    protected static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // The looper is idled before each check, so posted tasks run first. One more check
            // follows the timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** The next activity the app started, if it is of the given class; null otherwise. */
    protected Intent nextStarted(Class<? extends Activity> type) {
        // This consumes one entry of the started-activity queue even when the class does not
        // match.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent != null && intent.getComponent() != null
                && type.getName().equals(intent.getComponent().getClassName()) ? intent : null;
    }

    /** Clicks the view of a dialog that shows exactly this text. */
    protected static void click(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitively on a part of the text. The filter keeps
        // exact matches only, and get throws when none is found.
        views.stream().filter(v -> text.contentEquals(((TextView) v).getText())).findFirst().get().performClick();
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }
}
