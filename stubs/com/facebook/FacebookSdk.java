/*
 * Stand-in for the Facebook SDK's start call (the SDK is not served by any registry here, and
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
