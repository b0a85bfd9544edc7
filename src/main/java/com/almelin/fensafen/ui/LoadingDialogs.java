/*
 * Builds a dialog with the RefreshStyle theme and the view_loading layout, shows it at once and
 * hands it back; the caller holds the reference until it dismisses it.
 */
package com.almelin.fensafen.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.almelin.fensafen.R;

import app.ui.binding.LoadingBinding;

/**
 * The loading dialog on view_loading, dismissed through DialogHelper.dismissDialog.
 */
public final class LoadingDialogs {
    /**
     * Not instantiable; callers use the static show.
     */
    private LoadingDialogs() {
    }

    public static Dialog show(Context context) {
        Dialog dialog = new Dialog(context, R.style.RefreshStyle);
        dialog.setContentView(LoadingBinding.inflate(LayoutInflater.from(context)).getRoot());
        dialog.show();
        return dialog;
    }
}
