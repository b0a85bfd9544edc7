/*
 * Robolectric tests for the screen that chooses which installed apps go through the proxy. Before
 * each test, four packages are installed: two request INTERNET, one requests nothing, and one has
 * an empty version name. The tests expect only the first two to be listed. Each test launches the
 * picker, waits for its background scan through loaded, then works the rows, the all row, the
 * search box and refresh. It ends by checking the result code and what AppPrefs saved. The first
 * test also hands the result back to MainActivity and checks the dialog it shows.
 */
package com.almelin.fensafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.activities.ProxyAppsActivity;
import com.almelin.fensafen.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ProxyAppsTest extends AppTest {
    /**
     * Package names of the two listed apps; saved choices are compared against these.
     */
    private static final String CHAT = "com.example.chat";
    private static final String MAPS = "com.example.maps";
    /**
     * Main screen of the first test only; closeMain tears it down when it is set.
     */
    private ActivityController<MainActivity> main;

    /**
     * Registers a package with the shadow package manager. The label goes in nonLocalizedLabel so
     * a row can show it without a string resource, and the given permissions become
     * requestedPermissions.
     */
    private void install(String name, String label, String versionName, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = versionName;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Installs two apps with INTERNET, one without and one without a version name. */
    @Before
    public void installApps() {
        install(MAPS, "Maps", "1.0", Manifest.permission.INTERNET);
        install(CHAT, "Chat", "2.0", Manifest.permission.INTERNET);
        install("com.example.calc", "Calculator", "1.0");
        install("com.example.blank", "Blank", "", Manifest.permission.INTERNET);
    }

    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /**
     * Reads the name label of the attached row at position; getChildAt counts laid-out children,
     * so the row must already be drawn.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.ry_tv_name)).getText().toString();
    }

    /**
     * Returns the drawable resource id behind the background of the child with id, so ticks can be
     * compared with icon_true_blue and icon_true_white.
     */
    private static int mark(View view, int id) {
        return shadowOf(view.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals text, so the prompt's
     * message is found whatever its layout.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private ListView loaded(ProxyAppsActivity activity) {
        ListView list = activity.findViewById(R.id.apps_list_view);
        // Both the adapter count and the attached children must reach 2, because the scan fills
        // the list asynchronously and the rows are laid out afterwards.
        assertTrue(waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2, 5000));
        return list;
    }

    /** Job 7: from the side menu, the INTERNET apps, search, a toggle, saved, and main's prompt. */
    @Test
    public void chosenAppsAreSavedAndMainPromptsToReconnect() {
        // The side menu's apps entry starts the picker for a result with request code 1; the
        // picker is then launched from that exact intent.
        main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        main.get().findViewById(R.id.main_menu_view).performClick();
        main.get().findViewById(R.id.menu_apps).performClick();
        IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        ProxyAppsActivity apps = launch(ProxyAppsActivity.class, request.intent).get();
        ListView list = loaded(apps);
        // Chat is row 0 and Maps is row 1; Calculator and Blank are absent. With no saved choice,
        // the all tick is blue.
        assertEquals("Chat", row(list, 0));
        assertEquals("Maps", row(list, 1));
        assertEquals(R.drawable.icon_true_blue, mark(apps.getWindow().getDecorView(), R.id.apps_proxy_all_img));

        EditText search = apps.findViewById(R.id.apps_search_view);
        // Search ignores case: MAP leaves only Maps. Clearing the text brings both rows back.
        search.setText("MAP");
        assertTrue(waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1 && "Maps".equals(row(list, 0)), 3000));
        search.setText("");
        assertTrue(waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2, 3000));

        // Tapping Maps (position 1) unticks it, leaving only Chat chosen, so the all tick turns
        // white as well.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(waitFor(() -> mark(list.getChildAt(1), R.id.ry_img_select) == R.drawable.icon_true_white, 2000));
        assertEquals(R.drawable.icon_true_white, mark(apps.getWindow().getDecorView(), R.id.apps_proxy_all_img));
        apps.findViewById(R.id.image_return_apps).performClick();

        // Leaving after a change finishes the picker with RESULT_OK and saves proxyAll false with
        // the single app Chat.
        assertTrue(apps.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());
        assertFalse(AppPrefs.getProxyAll(app));
        assertEquals(Collections.singleton(CHAT), AppPrefs.getProxyApps(app));

        // The picker's result is delivered to MainActivity as its activity result; main answers
        // with a dialog that contains the enable_setting text.
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(apps).getResultIntent());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(hasText(prompt.getWindow().getDecorView(), app.getString(R.string.enable_setting)));
    }

    /** "All" means every app: searches that show only chosen rows, or none, keep the explicit choice. */
    @Test
    public void searchKeepsTheChoiceOfSomeApps() {
        // A third INTERNET app, so that a search can show only part of the list.
        install("com.example.mail", "Mail", "1.0", Manifest.permission.INTERNET);
        ProxyAppsActivity apps = launch(ProxyAppsActivity.class, new Intent(app, ProxyAppsActivity.class)).get();
        ListView list = apps.findViewById(R.id.apps_list_view);
        assertTrue(waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3, 5000));
        EditText search = apps.findViewById(R.id.apps_search_view);
        // From all apps, Mail is unticked while only Mail and Maps show.
        search.setText("ma");
        assertTrue(waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2 && "Mail".equals(row(list, 0)), 3000));
        // Tapping Mail leaves Chat and Maps chosen. Then "map" shows only Maps, which is chosen,
        // and "xyz" shows nothing. In both cases the all tick must stay white, so "all" is judged
        // over every app and not over the rows shown.
        list.performItemClick(list.getChildAt(0), 0, 0);
        for (String keyword : new String[] {"map", "xyz"}) {
            search.setText(keyword);
            assertTrue(waitFor(() -> list.getCount() == ("map".equals(keyword) ? 1 : 0), 3000));
            // The condition never holds, so this is a fixed 300 ms pause that lets any late redraw
            // of the all tick land before it is read.
            waitFor(() -> false, 300);
            assertEquals(R.drawable.icon_true_white, mark(apps.getWindow().getDecorView(), R.id.apps_proxy_all_img));
        }
        apps.findViewById(R.id.image_return_apps).performClick();
        // The saved choice is the explicit pair Chat and Maps, not "all".
        assertFalse(AppPrefs.getProxyAll(app));
        assertEquals(Set.of(CHAT, MAPS), AppPrefs.getProxyApps(app));
    }

    /**
     * The saved choice comes back; leaving unchanged returns no result; "all" selects all;
     * refresh clears the choice at most once a minute; the cleared choice is saved.
     */
    @Test
    public void savedChoiceAllToggleAndRefreshCooldown() {
        // Seeds a saved choice of Chat alone before the first picker opens.
        AppPrefs.saveProxyAll(app, false);
        AppPrefs.saveProxyApps(app, new HashSet<>(Collections.singleton(CHAT)));
        ProxyAppsActivity first = launch(ProxyAppsActivity.class, new Intent(app, ProxyAppsActivity.class)).get();
        ListView list = loaded(first);
        // Row 0 (Chat) is ticked blue and row 1 (Maps) white; the all tick is white because not
        // every app is chosen.
        assertEquals(R.drawable.icon_true_blue, mark(list.getChildAt(0), R.id.ry_img_select));
        assertEquals(R.drawable.icon_true_white, mark(list.getChildAt(1), R.id.ry_img_select));
        assertEquals(R.drawable.icon_true_white, mark(first.getWindow().getDecorView(), R.id.apps_proxy_all_img));
        // Leaving with nothing changed returns RESULT_CANCELED.
        first.findViewById(R.id.image_return_apps).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());

        ProxyAppsActivity apps = launch(ProxyAppsActivity.class, new Intent(app, ProxyAppsActivity.class)).get();
        ListView all = loaded(apps);
        View allRow = apps.findViewById(R.id.apps_proxy_all);
        // Ticking the all row turns its own tick blue at once and, after a redraw, each row's
        // tick.
        allRow.performClick();
        assertEquals(R.drawable.icon_true_blue, mark(allRow, R.id.apps_proxy_all_img));
        assertTrue(waitFor(() -> mark(all.getChildAt(1), R.id.ry_img_select) == R.drawable.icon_true_blue, 2000));

        View refresh = apps.findViewById(R.id.image_refresh_apps);
        // Refresh greys its icon, clears the all tick and unticks the rows; row 0 turns white
        // within 2 s.
        refresh.performClick();
        assertEquals(R.drawable.icon_refresh_grey, shadowOf(refresh.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_true_white, mark(allRow, R.id.apps_proxy_all_img));
        assertTrue(waitFor(() -> mark(all.getChildAt(0), R.id.ry_img_select) == R.drawable.icon_true_white, 2000));
        // Within the minute (by the wall clock, which the host does not advance) a dialog tells the wait.
        refresh.performClick();
        Dialog cooldown = ShadowDialog.getLatestDialog();
        assertTrue(cooldown.isShowing());
        assertTrue(((TextView) cooldown.findViewById(R.id.refresh_text)).getText().toString().matches("Please wait (60|59) s.*"));
        // After 60 s of looper time, the cooldown dialog closes and the icon is white again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(cooldown.isShowing());
        assertEquals(R.drawable.icon_refresh_white, shadowOf(refresh.getBackground()).getCreatedFromResId());

        apps.findViewById(R.id.image_return_apps).performClick();
        // The cleared choice counts as a change: RESULT_OK, proxyAll false and an empty saved set.
        assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());
        assertFalse(AppPrefs.getProxyAll(app));
        assertEquals(Set.of(), AppPrefs.getProxyApps(app));
    }

    /** The scanned apps join the list the screen shows on the UI thread only, as a list view requires. */
    @Test
    public void scannedAppsJoinTheShownListOnTheUiThread() throws Exception {
        ProxyAppsActivity apps;
        // The scan waits for the package list until the screen is up.
        synchronized ((Object) ReflectionHelpers.getStaticField(ShadowPackageManager.class, "lock")) {
            apps = launch(ProxyAppsActivity.class, new Intent(app, ProxyAppsActivity.class)).get();
        }
        ((Thread) ReflectionHelpers.getField(apps, "loadThread")).join(5000);
        ListView list = apps.findViewById(R.id.apps_list_view);
        // The scan has ended, yet the adapter is still empty, so its results are waiting on the
        // main looper; loaded then expects both rows.
        assertEquals(0, list.getAdapter().getCount());
        loaded(apps);
    }
}
