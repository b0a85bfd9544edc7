/*
 * Drives the app under Robolectric with a polling loop: every 50 ms run advances the main looper,
 * starts what the top screen asked for, creates the services the app started, and lets finishDone
 * retire finished activities. The stack and requestCodes lists are changed together, index for
 * index, by start and finishDone. A screen is captured once it has stayed on top for a second, and
 * the run ends early when no activity is left.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/**
 * The host's part, and no more, for one run of the app: Robolectric stands in for the device. It
 * creates the app from the manifest (App, its providers, then the launcher activity), runs the main
 * looper in real time, starts each activity and service that the app starts, hands results back,
 * and writes a PNG of each screen it reaches (target/screens) with a line naming it. Run length:
 * -Dhost.seconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppHost {
    /**
     * Activities started by the host, oldest first; the last entry is the screen on top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Request code for the activity at the same index of stack; -1 means it was not started for a
     * result.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    private final File screens = new File("target/screens");
    /**
     * Counts shots so far; its padded value prefixes each file name, so the files sort in the
     * order the screens were taken.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        screens.mkdirs();
        nameNetworks(app);
        // Each provider the manifest declares is installed by hand under its authority before the
        // launcher activity starts.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        // Long.getLong falls back to 30 when the property is absent or not a number; 30 * 1000
        // gives a 30000 ms run.
        long end = System.currentTimeMillis() + Long.getLong("host.seconds", 30) * 1000;
        Activity shown = null;
        long shotAt = 0;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // Sleeping 50 ms, then advancing the looper by 50 ms, keeps posted delays close to
            // wall-clock time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (!stack.isEmpty()) {
                ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
                if (next != null) {
                    start(next.intent, next.requestCode);
                }
            }
            Intent service;
            // Drains every service start since the last tick; each gets a new instance, created
            // and given one start command with startId 1.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
                System.out.println("host: service started " + type.getSimpleName());
            }
            finishDone();
            // With no activity left the app has closed, so the run ends before its time.
            if (stack.isEmpty()) {
                break;
            }
            // A new top screen arms a shot one second later; if another comes on top first, the
            // timer restarts for that one. shotAt 0 means the current screen was already captured.
            if (top() != shown) {
                shown = top();
                shotAt = System.currentTimeMillis() + 1000;
            } else if (shotAt > 0 && System.currentTimeMillis() >= shotAt) {
                shot(shown);
                shotAt = 0;
            }
        }
        if (!stack.isEmpty()) {
            // The screen left on top is captured at the end even if it was shot already.
            shot(top());
        }
    }

    /** The device's networks, named as a device names them (Robolectric leaves the names empty). */
    static void nameNetworks(Application app) {
        for (NetworkInfo info : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Starts an activity of the app's own, resolved as a device would; outside intents are only named.
     * An activity that is singleTask in the manifest and already on the stack gets the intent instead,
     * and the activities above it finish.
     */
    private void start(Intent intent, int requestCode) throws Exception {
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved through the package manager; one that resolves to nothing
        // or to another package is logged and dropped, with no stack entry.
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null || !RuntimeEnvironment.getApplication().getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("host: outside the app: " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
        // The search runs only for singleTask activities and stops at the oldest instance of the
        // type.
        for (int i = 0; info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < stack.size(); i++) {
            if (type.isInstance(stack.get(i).get())) {
                for (int j = i + 1; j < stack.size(); j++) {
                    // Activities above are only asked to finish; finishDone destroys them later in
                    // the same loop pass.
                    stack.get(j).get().finish();
                }
                stack.get(i).newIntent(intent);
                System.out.println("host: new intent to " + type.getSimpleName());
                return;
            }
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        requestCodes.add(requestCode);
        System.out.println("host: activity started " + type.getSimpleName());
    }

    /** Destroys finished activities and hands a result to the activity that asked for it. */
    private void finishDone() {
        // Walking from the top down keeps the indexes still to visit valid after each removal.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) {
                continue;
            }
            stack.remove(i).pause().stop().destroy();
            int requestCode = requestCodes.remove(i);
            // The result goes to the entry just below: with stack [Main(-1), Nodes(5)], Nodes
            // finishing at i = 1 passes its result code and intent to Main. Code -1, or the bottom
            // entry, passes nothing.
            if (requestCode >= 0 && i > 0) {
                ShadowActivity child = shadowOf(activity);
                shadowOf(stack.get(i - 1).get()).receiveResult(activity.getIntent(), child.getResultCode(), child.getResultIntent());
            }
            System.out.println("host: activity finished " + activity.getClass().getSimpleName());
        }
    }

    private void shot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The third shot, of MainActivity, is written as 03-MainActivity.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("host: screen " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
