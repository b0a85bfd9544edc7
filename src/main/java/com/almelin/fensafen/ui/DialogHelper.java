package com.almelin.fensafen.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.almelin.fensafen.R;

import app.ui.binding.ConnectFailedBinding;

/**
 * The connection-failed dialog, and dismissal for any of the app's dialogs.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    /**
     * Shows view_connect_failed; its close image dismisses it.
     */
    public static Dialog showErrorDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.failedDialogStyle);
        ConnectFailedBinding binding = ConnectFailedBinding.inflate(LayoutInflater.from(context));
        // The lambda refers to this same dialog, so the close image dismisses exactly the one
        // returned.
        binding.failedCloseImg.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(binding.getRoot());
        dialog.show();
        return dialog;
    }

    /**
     * Dismisses the dialog if there is one and it is showing.
     */
    public static void dismissDialog(@Nullable Dialog dialog) {
        // Null and already closed dialogs are skipped, so a caller can pass whatever it last held,
        // even a dialog from another helper.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
