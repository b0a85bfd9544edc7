package com.almelin.fensafen.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.almelin.fensafen.R;

import app.ui.binding.RefreshBinding;

/**
 * The dialog on view_refresh shown when a refresh is pressed inside its 60 second cooldown.
 */
public final class CooldownDialogs {
    private CooldownDialogs() {
    }

    /**
     * @param elapsedSeconds seconds since the last refresh; the dialog shows what is left of the
     *                       minute at this moment
     */
    public static Dialog show(Context context, long elapsedSeconds) {
        Dialog dialog = new Dialog(context, R.style.RefreshStyle);
        RefreshBinding binding = RefreshBinding.inflate(LayoutInflater.from(context));
        // The time left is fixed when the dialog opens; 45 seconds after a refresh it shows 15,
        // and it does not count down.
        binding.refreshText.setText(context.getString(R.string.text_refresh, 60 - elapsedSeconds));
        dialog.setContentView(binding.getRoot());
        dialog.show();
        return dialog;
    }

    /**
     * Dismisses the dialog if there is one and it is showing.
     */
    public static void dismiss(@Nullable Dialog dialog) {
        // Null and already closed dialogs are skipped, so a caller can pass whatever it last held.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
