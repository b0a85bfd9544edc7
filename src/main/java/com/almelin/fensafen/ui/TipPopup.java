/*
 * Wraps the toast_view layout in a popup window sized to its content, with a transparent
 * background and the toast_view animation style; placing and showing it is left to the caller.
 */
package com.almelin.fensafen.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.almelin.fensafen.R;

import app.ui.binding.ToastViewBinding;

/**
 * Short tip on toast_view, shown by the caller with showAsDropDown under the usage time.
 */
public class TipPopup extends PopupWindow {

    public TipPopup(Context context) {
        super(ToastViewBinding.inflate(LayoutInflater.from(context)).getRoot(),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the inflated layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.toast_view);
    }

    /**
     * Static wrapper around dismiss; the popup passed in must not be null.
     */
    public static void hide(TipPopup tipPopup) {
        tipPopup.dismiss();
    }
}
