/*
 * Builds a popup that shows a seven-day sign-in row from a saved record and lets the user sign the
 * current day once. The constructor decodes the record into signedDays (-1 not reached, 0 open
 * now, 1 signed) and signDay. It then colours each day and each line between two signed
 * neighbours, and wires the submit button to a SignInClickListener that carries the arrays and
 * views back into signIn. signIn adds a reward to App.buildTime, saves "days*key*time" locally and
 * sends it to the server. It then marks the day on the main thread: directly for day 1 or when the
 * previous day is unsigned, otherwise once a Timer has filled the connecting line.
 */
package com.almelin.fensafen.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.almelin.fensafen.R;
import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.ui.line.LineView;
import com.almelin.fensafen.util.AppPrefs;

import androidx.annotation.NonNull;

import compat.DrawableUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The only instance field is noOpCallback; everything a click needs is passed through
 * SignInClickListener as arguments.
 */
public class SignInPopup extends PopupWindow {

    /**
     * The saved record is sent to the server without waiting for the result. Failures and
     * responses are ignored (a response is only closed), so the local copy saved first is the
     * one that counts.
     */
    private final Callback noOpCallback = new Callback() {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            // Closing the response releases its connection back to OkHttp even though the body is
            // never read.
            response.close();
        }
    };
    /**
     * signData is either null or "daysJson*key", optionally followed by "*time". A null value, or
     * a key that SignUtil rejects, resets the week to day 1 under App.appKey.
     */
    public SignInPopup(MainActivity mainActivity, Context context, String signData) {
        // Bound to the main looper so that UI changes posted from signIn and from the line
        // animation's Timer thread run on the main thread.
        Handler handler = new Handler(context.getMainLooper());
        // Every day starts as -1; only the open day is then set to 0.
        int[] signedDays = {-1, -1, -1, -1, -1, -1, -1};
        String signKey;
        // Day (1-7) that can be signed now; a saved record that no longer applies starts over at day 1
        int signDay;
        if (signData == null) {
            signKey = App.appKey;
            signedDays[0] = 0;
            signDay = 1;
        } else {
            // split takes a regex, so the star is escaped; "d*k*t" gives three parts, and the time
            // in parts[2] is not read here.
            String[] parts = signData.split("\\*");
            int[] savedDays = JSON.parseObject(parts[0], int[].class);
            // The saved values overwrite the defaults from index 0; positions past the saved
            // length stay -1, so "[1,1]" gives [1,1,-1,-1,-1,-1,-1].
            System.arraycopy(savedDays, 0, signedDays, 0, savedDays.length);
            // getSignIndex returns -1 when the record no longer applies. Any other value is used as
            // a 1-based index into signedDays.
            signDay = fensafen.service.util.SignUtil.getSignIndex(App.appKey, parts[1]);
            if (signDay != -1) {
                // The accepted key is kept and written back into the record on sign-in.
                signKey = parts[1];
                // The open day is set to 0 whatever was saved there; for signDay 3 with
                // [1,1,-1,...] this gives [1,1,0,-1,...].
                signedDays[signDay - 1] = 0;
            } else {
                // Everything saved is discarded, so only day 1 stays open.
                signKey = App.appKey;
                signedDays[0] = 0;
                signedDays[1] = -1;
                signedDays[2] = -1;
                signedDays[3] = -1;
                signedDays[4] = -1;
                signedDays[5] = -1;
                signedDays[6] = -1;
                signDay = 1;
            }
        }
        // Inflated without a parent; setContentView below attaches it to the popup.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_sign_in, null);
        TextView textDay1 = contentView.findViewById(R.id.text_day1);
        ImageView imageDay1 = contentView.findViewById(R.id.image_day1);
        TextView timeDay1 = contentView.findViewById(R.id.time_day1);
        LineView line1 = contentView.findViewById(R.id.line_1);
        TextView textDay2 = contentView.findViewById(R.id.text_day2);
        ImageView imageDay2 = contentView.findViewById(R.id.image_day2);
        TextView timeDay2 = contentView.findViewById(R.id.time_day2);
        LineView line2 = contentView.findViewById(R.id.line_2);
        TextView textDay3 = contentView.findViewById(R.id.text_day3);
        ImageView imageDay3 = contentView.findViewById(R.id.image_day3);
        TextView timeDay3 = contentView.findViewById(R.id.time_day3);
        LineView line3 = contentView.findViewById(R.id.line_3);
        TextView textDay4 = contentView.findViewById(R.id.text_day4);
        ImageView imageDay4 = contentView.findViewById(R.id.image_day4);
        TextView timeDay4 = contentView.findViewById(R.id.time_day4);
        LineView line4 = contentView.findViewById(R.id.line_4);
        TextView textDay5 = contentView.findViewById(R.id.text_day5);
        ImageView imageDay5 = contentView.findViewById(R.id.image_day5);
        TextView timeDay5 = contentView.findViewById(R.id.time_day5);
        LineView line5 = contentView.findViewById(R.id.line_5);
        TextView textDay6 = contentView.findViewById(R.id.text_day6);
        ImageView imageDay6 = contentView.findViewById(R.id.image_day6);
        TextView timeDay6 = contentView.findViewById(R.id.time_day6);
        LineView line6 = contentView.findViewById(R.id.line_6);
        TextView textDay7 = contentView.findViewById(R.id.text_day7);
        ImageView imageDay7 = contentView.findViewById(R.id.image_day7);
        TextView timeDay7 = contentView.findViewById(R.id.time_day7);
        // The three per-day arrays are indexed by day minus one.
        TextView[] textViews = {textDay1, textDay2, textDay3, textDay4, textDay5, textDay6, textDay7};
        ImageView[] imageViews = {imageDay1, imageDay2, imageDay3, imageDay4, imageDay5, imageDay6, imageDay7};
        TextView[] tvTimes = {timeDay1, timeDay2, timeDay3, timeDay4, timeDay5, timeDay6, timeDay7};
        // There are six lines, and lineViews[i] joins day i+1 to day i+2.
        LineView[] lineViews = {line1, line2, line3, line4, line5, line6};
        for (int i = 0; i < 7; i++) {
            // Only signed days (1) are highlighted; the open day (0) and future days (-1) look the
            // same.
            if (signedDays[i] == 1) {
                textViews[i].setTextColor(Color.parseColor("#FFB442"));
                imageViews[i].setBackground(DrawableUtil.getDrawable(context, R.drawable.bg_sign_round_sel));
                tvTimes[i].setTextColor(Color.parseColor("#FFB442"));
            } else {
                textViews[i].setTextColor(Color.parseColor("#B4B4B4"));
                imageViews[i].setBackground(DrawableUtil.getDrawable(context, R.drawable.bg_sign_round));
                tvTimes[i].setTextColor(Color.parseColor("#B4B4B4"));
            }
            // A line is lit only when both of its ends are signed; [1,1,0,...] lights lineViews[0]
            // alone.
            if (i < 6 && signedDays[i] == 1 && signedDays[i + 1] == 1) {
                lineViews[i].setUnreachedBarColor(Color.parseColor("#FFB442"));
            }
        }
        TextView submitView = contentView.findViewById(R.id.sign_in_submit);
        // A one-element array, so that the listener and signIn share a mutable flag: 0 until the
        // first successful click, then 1.
        int[] signState = {0};
        submitView.setOnClickListener(new SignInClickListener(this, submitView, context, signState, signDay, mainActivity, signedDays, signKey, lineViews, handler, textViews, imageViews, tvTimes));
        contentView.findViewById(R.id.sign_in_close).setOnClickListener(v -> this.close(v));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the background drawable set above, this lets a touch outside the popup
        // dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(contentView);
        // The popup uses full width and only the height its content needs.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.pop);
    }

    /**
     * Null-safe, so callers can pass a popup that was never created.
     */
    public static void dismissIfShowing(SignInPopup signInPopup) {
        if (signInPopup != null && signInPopup.isShowing()) {
            signInPopup.dismiss();
        }
    }

    private void signIn(TextView textView, Context context, int[] signState, int signDay, MainActivity mainActivity, int[] signedDays, String signatureData, LineView[] views, Handler handler, TextView[] textViews, ImageView[] imageViews, TextView[] tvTimes, View view) {
        long rewardTime;
        // The button gets this background at the end of every successful path, so a click after
        // that point returns here.
        if (textView.getBackground() == DrawableUtil.getDrawable(context, R.drawable.bg_sign_text_nor)) {
            return;
        }
        // Blocks repeat clicks that arrive before the button background has changed, since that
        // change is posted and happens later.
        if (signState[0] == 1) {
            return;
        }
        // Global state is updated before any UI work, so it holds even if the popup is dismissed
        // mid-animation.
        App.signedToday = true;
        signState[0] = 1;
        // Day 7 rewards 10800000 ms (3 hours); every other day rewards 1800000 ms (30 minutes).
        if (signDay == 7) {
            rewardTime = 10800000;
        } else {
            rewardTime = 1800000;
        }
        App.buildTime += rewardTime;
        // The new total is saved at once, independent of the sign record below.
        AppPrefs.saveUsageTime(context, App.buildTime);
        mainActivity.dismissPending = true;
        // For signDay 3, [1,1,0,-1,-1,-1,-1] becomes [1,1,1,-1,-1,-1,-1].
        signedDays[signDay - 1] = 1;
        // The same "days*key*time" shape the constructor parses, e.g. "[1,1,1,-1,-1,-1,-1]*key*"
        // followed by the new total.
        String record = JSON.toJSONString(signedDays) + "*" + signatureData + "*" + App.buildTime;
        AppPrefs.saveSignData(context, record);
        // Queued after the local save, so the request's outcome never affects what was stored.
        com.almelin.fensafen.api.ApiRequests.createHttpClient().newCall(com.almelin.fensafen.api.ApiRequests.buildSaveSignRequest(context, record)).enqueue(noOpCallback);
        // Day 1 has no line to the left and goes straight to the direct highlight at the end.
        if (signDay >= 2) {
            // signedDays[signDay - 1] was just set to 1, so this is true only when the previous
            // day is unsigned; the day is then marked at once with no animation.
            if (signedDays[signDay - 1] != 1 || signedDays[signDay - 2] != 1) {
                handler.post(() -> {
                    textViews[signDay - 1].setTextColor(Color.parseColor("#FFB442"));
                    imageViews[signDay - 1].setBackground(DrawableUtil.getDrawable(context, R.drawable.bg_sign_round_sel));
                    tvTimes[signDay - 1].setTextColor(Color.parseColor("#FFB442"));
                    textView.setBackground(DrawableUtil.getDrawable(context, R.drawable.bg_sign_text_nor));
                });
                return;
            }
            // Animate the line to the previous day, the day is marked once it is full
            views[signDay - 2].setProgress(0);
            // The line grows by 5 every 50 ms, so it reaches 100 after about 1 second, and the
            // Timer is cancelled once the line is full.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    views[signDay - 2].incrementProgress(5);
                }
            }, 50, 50);
            // Each progress report stops the Timer once progress reaches value and forwards the
            // update for highlighting.
            views[signDay - 2].setOnLineListener((progress, value) -> {
                if (progress >= value) {
                    timer.cancel();
                }
                onLineProgress(handler, textViews, signDay, imageViews, context, tvTimes, textView, progress, value);
            });
            return;
        }
        // Day 1 path: highlights the first day and greys out the button in one posted step.
        handler.post(() -> {
            textViews[0].setTextColor(Color.parseColor("#FFB442"));
            imageViews[0].setBackground(DrawableUtil.getDrawable(context, R.drawable.bg_sign_round_sel));
            tvTimes[0].setTextColor(Color.parseColor("#FFB442"));
            textView.setBackground(DrawableUtil.getDrawable(context, R.drawable.bg_sign_text_nor));
        });
    }

    /**
     * Bound to the close button; dismisses the popup whichever view was tapped.
     */
    private void close(View view) {
        dismiss();
    }

    /**
     * Acts only when progress is exactly 100, so intermediate reports change nothing and the day
     * is lit once the line is full.
     */
    private static void highlightWhenComplete(int progress, TextView[] textViews, int signDay, ImageView[] imageViews, Context context, TextView[] tvTimes, TextView textView) {
        if (progress == 100) {
            textViews[signDay - 1].setTextColor(Color.parseColor("#FFB442"));
            imageViews[signDay - 1].setBackground(DrawableUtil.getDrawable(context, R.drawable.bg_sign_round_sel));
            tvTimes[signDay - 1].setTextColor(Color.parseColor("#FFB442"));
            textView.setBackground(DrawableUtil.getDrawable(context, R.drawable.bg_sign_text_nor));
        }
    }

    /**
     * Progress reports come from incrementProgress calls on the Timer's own thread, so the view
     * changes are posted to the main-looper handler.
     */
    private static void onLineProgress(Handler handler, TextView[] textViews, int signDay, ImageView[] imageViews, Context context, TextView[] tvTimes, TextView textView, int progress, int value) {
        handler.post(() -> highlightWhenComplete(progress, textViews, signDay, imageViews, context, tvTimes, textView));
    }

    /**
     * Static entry used by SignInClickListener to reach the private signIn on the given popup.
     */
    public static void signInFrom(SignInPopup signInPopup, TextView textView, Context context, int[] signState, int signDay, MainActivity mainActivity, int[] signedDays, String signatureData, LineView[] views, Handler handler, TextView[] textViews, ImageView[] imageViews, TextView[] tvTimes, View view) {
        signInPopup.signIn(textView, context, signState, signDay, mainActivity, signedDays, signatureData, views, handler, textViews, imageViews, tvTimes, view);
    }

}
