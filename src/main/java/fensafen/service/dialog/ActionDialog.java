package fensafen.service.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fensafen.service.R;

/**
 * A message with one or two buttons, built in code on dialog_bg. A button dismisses the dialog
 * until the caller gives it an action; the actions dismiss it themselves.
 */
public class ActionDialog extends Dialog {
    /**
     * Until replaced, both buttons only dismiss.
     */
    private Runnable positiveAction = this::dismiss;
    private Runnable negativeAction = this::dismiss;

    /**
     * @param negativeText null for a dialog with the positive button only
     */
    public ActionDialog(@NonNull Context context, String message, String positiveText, @Nullable String negativeText) {
        super(context);
        // Must come before setContentView, or the platform refuses the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp in pixels; at density 2 that is 40.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.drawable.dialog_bg);
        // The bottom gets half padding because the button row adds its own top padding.
        content.setPadding(padding, padding, padding, padding / 2);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(16);
        content.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, padding / 2, 0, 0);
        // The negative button is added first so it sits left of the positive one in the
        // right-aligned row.
        if (negativeText != null) {
            // The field is read at click time, so actions set after construction still take
            // effect.
            buttons.addView(createButton(context, negativeText, padding, () -> negativeAction.run()));
        }
        buttons.addView(createButton(context, positiveText, padding, () -> positiveAction.run()));
        content.addView(buttons);

        setContentView(content);
        // A transparent window lets dialog_bg's own shape show instead of the default frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView createButton(Context context, String text, int padding, Runnable action) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.parseColor("#1E7CF2"));
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setBackgroundResource(R.drawable.dialog_button_press);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    /**
     * Actions for the positive and the negative button of a two-button dialog.
     */
    public void setButtonActions(Runnable positiveAction, Runnable negativeAction) {
        // The default dismiss is replaced, so these actions must dismiss the dialog themselves.
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
    }

    /**
     * Action for the button of a single-button dialog.
     */
    public void setButtonAction(Runnable action) {
        // The negative action is left as it was.
        this.positiveAction = action;
    }
}
