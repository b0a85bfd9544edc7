/*
 * Static helpers for screen measurements: dp conversion and screen width from the system-wide
 * display metrics, screen size from a context's window manager, and the status bar height read by
 * reflection from an internal resource class, giving 0 if that fails.
 */
package com.almelin.fensafen.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * 屏幕工具类
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }
    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel; for example density 2.75 turns 1 dp into 2.75 and then 3.
        return Math.round(dp * DisplayUtils.getDisplayMetrics().density);
    }
    public static DisplayMetrics getDisplayMetrics() {
        // Resources.getSystem() needs no Context, so these metrics are the system's defaults, not
        // those of a particular window.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return DisplayUtils.getDisplayMetrics().widthPixels;
    }
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    @SuppressLint("PrivateApi")
    public static int getStatusBarHeight(Context context) {
        Class<?> c;
        Object obj;
        int x;
        int statusBarHeight = 0;
        try {
            // The internal field holds a resource id; it is then resolved through the caller's
            // resources, and any failure leaves the result at 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            x = Integer.parseInt(Objects.requireNonNull(field.get(obj)).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
