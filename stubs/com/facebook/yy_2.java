/*
 * Stand-in for the Facebook SDK's start call, under the name the app calls (the SDK is not served
 * by any registry here, and nothing is sent anywhere): it only remembers that it was started.
 */
package com.facebook;

import android.content.Context;

public final class yy_2 {
    public static boolean started;

    private yy_2() {
    }

    public static void c(Context context) {
        started = true;
    }
}
