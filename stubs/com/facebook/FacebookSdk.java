/*
 * Stand-in for the Facebook SDK's start call (an analytics service, which is not run here, so
 * nothing is sent anywhere): it only remembers that it was started.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static boolean started;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        started = true;
    }
}
