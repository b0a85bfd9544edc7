/*
 * Carries the sign-in popup's views and shared state from the moment the popup is built until its
 * submit button is clicked, then forwards each click to SignInPopup.signInFrom. The int arrays are
 * the very objects the popup created, so whatever signIn writes into signState and signedDays is
 * still there on the next click. signState is what makes a second click do nothing. All fields are
 * final and set once in the constructor.
 */
package com.almelin.fensafen.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.ui.line.LineView;

public final  class SignInClickListener implements View.OnClickListener {
    public final  SignInPopup signInPopup;
    public final  TextView textView;
    public final  Context context;
    public final  int[] signState;
    public final  int signDay;
    public final  MainActivity mainActivity;
    public final  int[] signedDays;
    public final  String signatureData;
    public final  LineView[] views;
    public final  Handler handler;
    public final  TextView[] textViews;
    public final  ImageView[] imageViews;
    public final  TextView[] tvTimes;

    public  SignInClickListener(SignInPopup signInPopup, TextView textView, Context context, int[] signState, int signDay, MainActivity mainActivity, int[] signedDays, String signatureData, LineView[] views, Handler handler, TextView[] textViews, ImageView[] imageViews, TextView[] tvTimes) {
        this.signInPopup = signInPopup;
        this.textView = textView;
        this.context = context;
        this.signState = signState;
        this.signDay = signDay;
        this.mainActivity = mainActivity;
        this.signedDays = signedDays;
        this.signatureData = signatureData;
        this.views = views;
        this.handler = handler;
        this.textViews = textViews;
        this.imageViews = imageViews;
        this.tvTimes = tvTimes;
    }

    @Override
    public final void onClick(View view) {
        // Passes every stored value through unchanged, in the same order signIn expects, plus the
        // clicked view.
        SignInPopup.signInFrom(this.signInPopup, this.textView, this.context, this.signState, this.signDay, this.mainActivity, this.signedDays, this.signatureData, this.views, this.handler, this.textViews, this.imageViews, this.tvTimes, view);
    }
}
