/*
 * Robolectric tests for the node picker screen and its path back to the main screen. The first
 * test opens the picker from main's node button, refreshes the server's list, waits for pings,
 * picks a row and hands its result back to main, which starts the VPN service with that node. The
 * second test checks that vpn_type keeps only countries of one protocol and that the fastest row
 * takes the lowest ping from the saved results. Setup resets the static connect state and node and
 * gives one hour of usage time; teardown ends the main screen so it does not reach into the next
 * test.
 */
package com.almelin.fensafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.activities.NodesActivity;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.model.server.CountryData;
import com.almelin.fensafen.model.server.NodeData;
import com.almelin.fensafen.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fensafen.service.core.MaximaService;

public class NodesTest extends AppTest {
    private ActivityController<MainActivity> main;

    @Before
    public void idle() {
        App.connectState = 0;
        App.isRunning = false;
        // One hour of usage time, so the main screen will connect a picked node.
        App.buildTime = 60 * 60 * 1000;
        MainActivity.currentNode = null;
    }

    @After
    public void closeMain() {
        if (main != null) {
            // Runs the main screen through its end, so its listeners and timers stop before the
            // next test.
            main.pause().stop().destroy();
        }
        // Resets the state again, since the first test leaves main connecting.
        App.connectState = 0;
    }

    /** Job 4: main's node button, the server's list after refresh, pings, a picked row back in main. */
    @Test
    public void pickedNodeGoesBackToMainWhichConnectsIt() {
        main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        main.get().findViewById(R.id.main_select_server).performClick();
        IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        // The node picker is started for a result with request code 2.
        assertEquals(2, request.requestCode);
        NodesActivity nodes = launch(NodesActivity.class, request.intent).get();
        ExpandableListView list = nodes.findViewById(R.id.nodes_list);
        nodes.findViewById(R.id.image_refresh_nodes).performClick();
        // After a refresh the list holds the server's 5 countries as groups.
        assertTrue(waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 5, 10000));
        TextView fastest = nodes.findViewById(R.id.fastSpeed);
        // The fastest row appears only after the pings finish, showing the lowest ping, here 0 ms.
        assertTrue(waitFor(() -> fastest.getVisibility() == View.VISIBLE, 15000));
        assertEquals("0ms", fastest.getText().toString());

        // Clicking the first group expands it, so the list grows past its 5 group rows and row 1
        // is that group's first node.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(waitFor(() -> list.getChildCount() > 5, 3000));
        View row = list.getChildAt(1);
        String shown = ((TextView) row.findViewById(R.id.node_name)).getText().toString();
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));

        assertEquals(Activity.RESULT_OK, shadowOf(nodes).getResultCode());
        assertTrue(nodes.isFinishing());
        Intent data = shadowOf(nodes).getResultIntent();
        NodeData picked = JSON.parseObject(data.getStringExtra("fastedServer"), NodeData.class);
        // A node row is labelled with its city and "-TCP" for type 1 or "-UDP" otherwise, and the
        // returned JSON node must match it.
        assertEquals(shown, picked.getCity() + (picked.getProcType() == 1 ? "-TCP" : "-UDP"));

        // VPN consent was given before.
        ShadowVpnService.setPrepareResult(null);
        // Main takes the picked node from the result, shows its country in upper case and starts
        // the service.
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, data);
        assertEquals(picked.getCity(), MainActivity.currentNode.getCity());
        assertEquals(picked.getCountry().toUpperCase(),
                ((TextView) main.get().findViewById(R.id.main_server_name)).getText().toString());
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null, 5000));
        assertEquals(MaximaService.class.getName(), started[0].getComponent().getClassName());
        // The service's node extra is JSON carrying the picked city and port.
        Map<?, ?> node = JSON.parseObject(started[0].getStringExtra("fensafen.service.core.NODE"));
        assertEquals(picked.getCity(), node.get("city"));
        assertEquals(picked.getPort(), node.get("port"));
    }

    /**
     * vpn_type keeps the countries of that protocol, on refresh and from the saved ping results;
     * the fastest row shows and returns the lowest ping of those.
     */
    @Test
    public void typeFiltersCountriesAndFastestRowTakesLowestPing() {
        Intent udp = new Intent(app, NodesActivity.class).putExtra("vpn_type", 2);
        ActivityController<NodesActivity> first = launch(NodesActivity.class, udp);
        first.get().findViewById(R.id.image_refresh_nodes).performClick();
        // vpn_type 2 keeps only UDP countries, 3 of the 5.
        assertTrue(waitFor(() -> first.get().countries.size() == 3, 10000));
        for (CountryData country : first.get().countries) {
            assertEquals("2", country.getProcType());
        }
        first.pause().stop().destroy();

        // Saved pings: the lowest of all is a UDP node; the lowest TCP one is in Germany.
        int[] speeds = {300, 200, 120, 80, 40, 500};
        List<NodeData> all = new ArrayList<>();
        for (CountryData country : AppPrefs.getNodes(app, 0)) {
            for (NodeData node : country.useServerList) {
                node.setCountry(country.getCountry());
                node.setProcType(Integer.parseInt(country.getProcType()));
                // Speeds go to the 6 saved nodes in list order, with all.size() as the index, so
                // the lowest, 40, lands on a UDP node and the TCP nodes get 120 at best.
                node.setServerSpeed(speeds[all.size()]);
                all.add(node);
            }
        }
        AppPrefs.savePingResults(app, new ArrayList<>(all));

        NodesActivity tcp = launch(NodesActivity.class, new Intent(app, NodesActivity.class).putExtra("vpn_type", 1)).get();
        // Of the 5 countries, 2 are TCP.
        assertEquals(2, tcp.countries.size());
        TextView fastest = tcp.findViewById(R.id.fastSpeed);
        // The fastest row comes from the saved pings without a refresh, so it shows the lowest TCP
        // ping, 120 ms.
        assertTrue(waitFor(() -> "120ms".contentEquals(fastest.getText()), 2000));
        // Tapping the fastest row returns that node, the Frankfurt TCP one, at once.
        tcp.findViewById(R.id.nodes_fasted).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tcp).getResultCode());
        NodeData picked = JSON.parseObject(shadowOf(tcp).getResultIntent().getStringExtra("fastedServer"), NodeData.class);
        assertNotNull(picked);
        assertEquals("Frankfurt", picked.getCity());
        assertEquals(1, picked.getProcType());
    }
}
