/*
 * Routes lifecycle events to AdmobOpenManager, calling its onStart on ON_START and ignoring every
 * other event and any ON_ANY dispatch.
 */
package com.almelin.fensafen.advertisement;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdmobOpenManager_LifecycleAdapter implements GeneratedAdapter {
    public final AdmobOpenManager adManager;

    public AdmobOpenManager_LifecycleAdapter(AdmobOpenManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            // Without a logger the call always runs; with one, approveCall gates it so onStart is
            // not called twice for the same call type.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                adManager.onStart();
            }
        }
    }
}
