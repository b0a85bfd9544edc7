/*
 * Stand-in for the Facebook SDK's app-events start call (an analytics service, which is not run
 * here, so nothing is sent anywhere): it only remembers that it was started.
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
