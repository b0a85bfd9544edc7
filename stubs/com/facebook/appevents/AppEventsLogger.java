/*
 * Stand-in for the Facebook SDK's app-events start call (the SDK is not served by any registry
 * here, and nothing is sent anywhere): it only remembers that it was started.
 */
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    public static boolean started;

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        started = true;
    }
}
