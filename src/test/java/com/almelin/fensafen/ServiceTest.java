/*
 * Robolectric tests of the notification switch in settings and of the disconnect prompt that the
 * VPN service's notification opens. startVpn starts a node the way the app does, then builds and
 * starts the queued MaximaService by hand. It keeps the controller in a field so that stopEngine
 * can stop the VPN thread, wait up to 5 s for the service to stop itself, and destroy it.
 * Notification counts are read from the shadow NotificationManager.
 */
package com.almelin.fensafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.fastjson.JSON;
import com.almelin.fensafen.activities.SettingActivity;
import com.almelin.fensafen.app.ServiceManager;
import com.almelin.fensafen.model.server.NodeData;
import com.almelin.fensafen.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;


import fensafen.service.activity.CloseServiceActivity;
import fensafen.service.core.MaximaService;
import fensafen.service.core.OpenVpnThread;

/** Job 8 (the notification switch) and job 11 (the disconnect prompt of the VPN's notification). */
public class ServiceTest extends AppTest {
    private ServiceController<MaximaService> service;

    @After
    public void stopEngine() {
        OpenVpnThread.stop();
        if (service != null) {
            waitFor(() -> shadowOf(service.get()).isStoppedBySelf(), 5000);
            service.destroy();
        }
    }

    @Test
    public void notificationSwitchIsSavedAndHandedToTheRunningVpn() {
        // While the VPN runs with the default setting there is exactly one notification, and the
        // switch starts checked.
        ShadowNotificationManager notifications = notifications(startVpn());
        assertEquals(1, notifications.size());
        SwitchCompat toggle = launch(SettingActivity.class, null).get().findViewById(R.id.settings_switch);
        assertTrue(toggle.isChecked());
        // Switching off saves false and removes the running VPN's notification at once.
        toggle.performClick();
        assertFalse(AppPrefs.getAllowNotify(app));
        assertEquals(0, notifications.size());

        // A fresh settings screen reads the saved false; switching on again restores the single
        // notification.
        toggle = launch(SettingActivity.class, null).get().findViewById(R.id.settings_switch);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(AppPrefs.getAllowNotify(app));
        assertEquals(1, notifications.size());
    }

    @Test
    public void notificationPromptDisconnects() {
        MaximaService vpn = startVpn();
        ShadowNotificationManager notifications = notifications(vpn);
        // The notification's content intent is the intent the prompt is launched with.
        Intent open = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        Intent bind = new Intent(app, MaximaService.class).setAction(MaximaService.START_SERVICE);
        // Registers the running service's own binder for its START_SERVICE bind intent, so a bind
        // with that intent reaches this instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), vpn.onBind(bind));

        // Cancel keeps the VPN; the prompt closes.
        CloseServiceActivity prompt = launch(CloseServiceActivity.class, open).get();
        // Runs pending main-looper work so that the prompt's dialog is showing before its button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog(), "Cancel");
        assertTrue(waitFor(prompt::isFinishing, 1000));
        // The management link is still set after Cancel, so the VPN keeps running.
        assertNotNull(vpn.getManagement());

        prompt = launch(CloseServiceActivity.class, open).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Ok makes the service stop itself, clears its management link and its notification, and
        // finishes the prompt.
        click(ShadowDialog.getLatestDialog(), "Ok");
        assertTrue(waitFor(() -> shadowOf(vpn).isStoppedBySelf(), 5000));
        assertNull(vpn.getManagement());
        assertEquals(0, notifications.size());
        assertTrue(waitFor(prompt::isFinishing, 1000));
    }

    /** Starts the VPN for a node as the app does and runs its service (Robolectric does not). */
    private MaximaService startVpn() {
        // Node JSON in fastjson's lenient form, with unquoted keys and single quotes, parsed to
        // NodeData.
        ServiceManager.startService(app, JSON.parseObject("{ip:'127.0.0.2',port:'8766',country:'us',city:'New York',"
                + "certificate:'fenlink-a.ovpn',cversion:1,procType:1}", NodeData.class));
        Intent[] start = new Intent[1];
        // Polls until the app queues a service start; the intent is kept in a one-element array
        // because a lambda cannot assign a local variable.
        assertTrue(waitFor(() -> (start[0] = shadowOf(app).getNextStartedService()) != null, 5000));
        service = Robolectric.buildService(MaximaService.class, start[0]).create().startCommand(0, 1);
        return service.get();
    }

    private ShadowNotificationManager notifications(MaximaService vpn) {
        // Shadow of the app's NotificationManager; its size is the number of posted notifications.
        return shadowOf(app.getSystemService(NotificationManager.class));
    }
}
