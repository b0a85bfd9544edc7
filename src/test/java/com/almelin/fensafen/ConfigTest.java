package com.almelin.fensafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.almelin.fensafen.activities.FirstActivity;
import com.almelin.fensafen.api.ApiRequests;
import com.almelin.fensafen.api.ApiResponses;
import com.almelin.fensafen.app.ServiceManager;
import com.almelin.fensafen.model.server.NodeData;
import com.almelin.fensafen.util.AppPrefs;

import org.junit.Test;

import java.io.IOException;

import fensafen.service.core.MaximaService;
import okhttp3.Call;

/**
 * Node configs: kept under "certificate_cversion" by the splash's download and by ServiceManager's,
 * read back by ServiceManager.startService, which then starts the VPN at once.
 */
public class ConfigTest extends AppTest {
    /**
     * Intent extra under which MaximaService receives the config text to run.
     */
    private static final String CONFIG = "fensafen.service.core.CONFIG";

    @Test
    public void configSavedBySplashStartsVpnWithoutDownload() {
        launch(FirstActivity.class, new Intent(app, FirstActivity.class));
        // The splash keeps each config under certificate + "_" + cversion, so this waits up to 5 s
        // for "fenlink-b.ovpn_2" to appear.
        assertTrue(waitFor(() -> AppPrefs.getStringFlag(app, "fenlink-b.ovpn_2"), 5000));
        // Started at once (no download); a TCP node's config says tcp and has the node's address.
        ServiceManager.startService(app, node("fenlink-b.ovpn", 2, 1, "8767"));
        // Robolectric only records started services and does not run them, so the config is read
        // from the recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MaximaService.class.getName(), started.getComponent().getClassName());
        assertEquals("client\ndev tun\nproto tcp\nremote 127.0.0.3 8767\nnobind\ncipher AES-128-GCM\nverb 3\n",
                started.getStringExtra(CONFIG));
    }

    @Test
    public void downloadOnConnectKeepsTheSameAndUnknownIsRefused() throws IOException {
        NodeData node = node("fenlink-c.ovpn", 1, 2, "8766");
        // No config is kept for "fenlink-c.ovpn_1" yet, so nothing may start before the download
        // finishes.
        ServiceManager.startService(app, node);
        assertNull(shadowOf(app).getNextStartedService());
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda hand back the intent it found.
        assertTrue(waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null, 5000));
        assertEquals("client\ndev tun\nproto udp\nremote 127.0.0.3 8766\nnobind\ncipher CHACHA20-POLY1305\nverb 3\n",
                started[0].getStringExtra(CONFIG));
        // Kept as the splash's download keeps it, so the next start needs no download.
        String kept = AppPrefs.getString(app, "fenlink-c.ovpn_1");
        // The splash's save path must write the same key with the same value, or the next start
        // would download again.
        download("fenlink-c.ovpn", "fenlink-c.ovpn_1");
        assertEquals(kept, AppPrefs.getString(app, "fenlink-c.ovpn_1"));
        ServiceManager.startService(app, node);
        assertEquals(started[0].getStringExtra(CONFIG), shadowOf(app).getNextStartedService().getStringExtra(CONFIG));

        // An unknown name is refused: nothing kept, nothing started, no crash.
        download("nosuch.ovpn", "nosuch.ovpn_1");
        assertFalse(AppPrefs.getStringFlag(app, "nosuch.ovpn_1"));
        ServiceManager.startService(app, node("nosuch.ovpn", 1, 1, "8766"));
        // Waiting 1.5 s without result shows that neither a start nor a save happens late.
        assertFalse(waitFor(() -> shadowOf(app).getNextStartedService() != null || AppPrefs.getStringFlag(app, "nosuch.ovpn_1"), 1500));
    }

    /** The splash's download of one config (FirstActivity.downloadConfigs), run in this thread. */
    private void download(String name, String key) throws IOException {
        // execute() blocks, so the save callback has run by the time this returns.
        Call call = ApiRequests.createHttpClient().newCall(ApiRequests.buildCertificateGetRequest(app, name));
        ApiResponses.createSaveCallback(app, key).onResponse(call, call.execute());
    }

    /**
     * Builds a node from fastjson's relaxed JSON. procType 1 gives "proto tcp" and 2 gives "proto
     * udp". The kept key is e.g. "fenlink-c.ovpn_1".
     */
    private static NodeData node(String certificate, int cversion, int procType, String port) {
        return JSON.parseObject("{ip:'127.0.0.3',port:'" + port + "',country:'de',city:'Frankfurt',certificate:'" + certificate
                + "',cversion:" + cversion + ",procType:" + procType + "}", NodeData.class);
    }
}
