/*
 * Shows a Toast's view for a chosen number of seconds by using reflection to call show and hide on
 * the Toast's internal mTN object instead of Toast.show. Each show first runs initTn, which
 * re-reads mTN and its two methods, applies animationStyle to mParams when it is not -1, and
 * copies the toast's view into mNextView. It then posts hideRunnable on the handler after duration
 * seconds; e.g. 3 gives 3000 ms, and 0 or less never hides on its own. The showing flag makes
 * repeated show or hide calls do nothing until the state changes.
 */
package com.almelin.fensafen.ui;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToastWrapper {
    private Context context;
    private int animationStyle;
    private int duration;
    private boolean showing;
    private Toast toast;
    /**
     * The toast's TN object and its show and hide methods, read by initTn on every show.
     */
    private Object tn;
    private Method hideMethod;
    private Method showMethod;

    private Handler handler;
    private Runnable hideRunnable;

    /**
     * Defaults: 3 seconds, and -1 meaning the toast's own window animation is left as is.
     */
    public ToastWrapper(Context context) {
        this.duration = 3;
        this.animationStyle = -1;
        this.showing = false;

        // Created with no looper argument, so it posts to the thread that built this object; the
        // delayed hide runs there.
        this.handler = new Handler();

        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        this.context = context;
        if (this.toast == null) {
            this.toast = new Toast(this.context);
        }
    }

    public static ToastWrapper create(Context context, View view, int duration) {
        Toast toast = new Toast(context);
        toast.setView(view);
        ToastWrapper toastCompat = new ToastWrapper(context);
        // Replaces the empty Toast made by the constructor with one that carries the view.
        toastCompat.toast = toast;
        toastCompat.duration = duration;
        return toastCompat;
    }

    /**
     * Errors are printed and swallowed; if lookup fails, showMethod can stay null and the invoke
     * in show then throws into its own catch.
     */
    private void initTn() {
        try {
            if (this.toast == null) {
                Log.e("initTN", "initTN--------");
                return;
            }
            Field tnField = this.toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            this.tn = tnField.get(this.toast);
            this.showMethod = this.tn.getClass().getMethod("show");
            this.hideMethod = this.tn.getClass().getMethod("hide");
            if (this.animationStyle != -1) {
                Field paramsField = this.tn.getClass().getDeclaredField("mParams");
                paramsField.setAccessible(true);
                ((WindowManager.LayoutParams) paramsField.get(this.tn)).windowAnimations = this.animationStyle;
            }
            // The internal show displays mNextView, so the current view is copied in on every
            // call; this picks up any setView made since the last show.
            Field nextViewField = this.tn.getClass().getDeclaredField("mNextView");
            nextViewField.setAccessible(true);
            nextViewField.set(this.tn, this.toast.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAnimationStyle() {
        return this.animationStyle;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getGravity() {
        return this.toast.getGravity();
    }

    public float getHorizontalMargin() {
        return this.toast.getHorizontalMargin();
    }

    public float getVerticalMargin() {
        return this.toast.getVerticalMargin();
    }

    public View getView() {
        return this.toast.getView();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setView(View view) {
        this.toast.setView(view);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.toast.setGravity(gravity, xOffset, yOffset);
    }

    public void setMargin(float horizontalMargin, float verticalMargin) {
        this.toast.setMargin(horizontalMargin, verticalMargin);
    }

    public void show() {
        if (this.showing) {
            return;
        }

        initTn();
        try {
            // showing becomes true only if the invoke succeeds; after a failure the scheduled hide
            // finds showing false and does nothing.
            this.showMethod.invoke(this.tn);
            this.showing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.duration > 0) {
            this.handler.postDelayed(this.hideRunnable, this.duration * 1000);
        }
    }

    public int getXOffset() {
        return this.toast.getXOffset();
    }

    public int getYOffset() {
        return this.toast.getYOffset();
    }

    public void hide() {
        if (!this.showing) {
            return;
        }
        try {
            this.hideMethod.invoke(this.tn);
        } catch (InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // Cleared even when the hide call fails, so a later show is not blocked.
        this.showing = false;
    }

    /**
     * Takes effect on the next show, because initTn reads the style each time.
     */
    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }
}
