/*
 * Stand-in for the Facebook SDK's app-events start call, under the name the app calls (the SDK is
 * not served by any registry here, and nothing is sent anywhere): it only remembers that it was
 * started.
 */
package com.facebook.appevents;

import android.app.Application;

public final class w_2 {
    public static boolean started;

    private w_2() {
    }

    public static void e(Application application) {
        started = true;
    }
}
