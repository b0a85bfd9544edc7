/*
 * Helpers that build an ActionDialog, call show on it and hand it back, so callers keep a
 * reference to the open dialog, plus a Toast wrapper for brief text.
 */
package fensafen.service.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Factories for ActionDialog, each returning the dialog already showing, and short messages.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static ActionDialog createTwoButtonDialog(Context context, String message, String positiveText, String negativeText) {
        ActionDialog dialog = new ActionDialog(context, message, positiveText, negativeText);
        dialog.show();
        return dialog;
    }

    public static ActionDialog createSingleButtonDialog(Context context, String message, String buttonText) {
        // The one button takes the positive slot; the negative text is null.
        ActionDialog dialog = new ActionDialog(context, message, buttonText, null);
        dialog.show();
        return dialog;
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
