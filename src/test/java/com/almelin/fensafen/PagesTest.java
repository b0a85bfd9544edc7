/*
 * Robolectric tests for the secondary pages and the main screen's side menu, share, rate and exit.
 * next() takes the next activity start the app recorded, so each call uses up one start and
 * returns null once none are left. returnFinishes checks that a start targets the expected page,
 * launches it and taps its return arrow; tap finds a dialog button by its text. The main-screen
 * test walks the menu and top buttons, then presses back several times to check the order in which
 * the menu, the sign-in popup and the exit dialog close.
 */
package com.almelin.fensafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.almelin.fensafen.activities.FeedBackActivity;
import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.activities.PrivacyActivity;
import com.almelin.fensafen.activities.QaActivity;
import com.almelin.fensafen.ui.MenuView;
import com.almelin.fensafen.ui.SignInPopup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;



/** Jobs 9 and 10: feedback, Q&A and privacy pages; side menu, share, rate and exit. */
public class PagesTest extends AppTest {

    /** The next started activity, whatever its kind. */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the page the intent names and taps its return arrow, which must finish it. */
    private void returnFinishes(Intent intent, Class<? extends Activity> page, int returnId) {
        // The recorded start must name the page before the page is launched with it.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        Activity activity = launch(page, intent).get();
        assertTrue(activity.findViewById(returnId).performClick());
        assertTrue(activity.isFinishing());
    }

    /** Taps the dialog's button with the given text. */
    private static void tap(Dialog dialog, String text) {
        // Expects the dialog's first content view to keep its buttons in its last child, each one
        // a TextView.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (text.contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                assertTrue(buttons.getChildAt(i).performClick());
                return;
            }
        }
        // Fails the test when no button has that text.
        throw new AssertionError("no button " + text);
    }

    @Test
    public void feedbackChecksBothFieldsThenSends() {
        FeedBackActivity page = launch(FeedBackActivity.class, new Intent(app, FeedBackActivity.class)).get();
        View submit = page.findViewById(R.id.feedback_submit);
        // Both fields are empty; the problem is checked first.
        submit.performClick();
        assertEquals(page.getString(R.string.no_Problem), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.feedback_contact)).setText("me@mail.example");
        submit.performClick();
        assertEquals("the problem is checked first", page.getString(R.string.no_Problem), ShadowToast.getTextOfLatestToast());
        assertNull(next());
        ((EditText) page.findViewById(R.id.feedback_problem)).setText("It drops.");
        ((EditText) page.findViewById(R.id.feedback_contact)).setText("");
        // Problem given but contact empty gives the contact toast, and nothing is sent.
        submit.performClick();
        assertEquals(page.getString(R.string.no_phoneNum), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        ((EditText) page.findViewById(R.id.feedback_contact)).setText("me@mail.example");
        submit.performClick();
        // With both fields filled, a chooser wraps an ACTION_SEND whose text holds the problem and
        // the contact and ends with the package name.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("It drops.") && text.contains("me@mail.example") && text.endsWith(app.getPackageName()));
        assertTrue(page.findViewById(R.id.image_return_feedback).performClick());
        assertTrue(page.isFinishing());
    }

    @Test
    public void mainScreenMenuPagesShareRateAndExit() {
        // The splash leads to main, which shows the sign-in popup within 2 s.
        MainActivity main = splashThenMain().get();
        assertTrue(waitFor(() -> shadowOf(app).getLatestPopupWindow() instanceof SignInPopup
                && shadowOf(app).getLatestPopupWindow().isShowing(), 2000));

        assertTrue(main.findViewById(R.id.main_menu_view).performClick());
        // The menu view is the grandparent of its apps entry.
        MenuView menu = (MenuView) main.findViewById(R.id.menu_apps).getParent().getParent();
        assertTrue(menu.isOpen());
        assertTrue(main.findViewById(R.id.menu_privacy).performClick());
        returnFinishes(next(), PrivacyActivity.class, R.id.image_return_privacy);
        assertTrue(main.findViewById(R.id.menu_suggest).performClick());
        // The feedback item only has to start FeedBackActivity; its checks are covered above.
        assertEquals(FeedBackActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(main.findViewById(R.id.menu_like).performClick());
        // Rating opens the Play Store page for this package through the market scheme.
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        assertEquals("com.android.vending", rate.getPackage());

        assertTrue(main.findViewById(R.id.main_qa_view).performClick());
        returnFinishes(next(), QaActivity.class, R.id.image_return_qa);
        assertTrue(main.findViewById(R.id.main_share_view).performClick());
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the share_text string filled with the package name.
        assertEquals(main.getString(R.string.share_text, app.getPackageName()), share.getStringExtra(Intent.EXTRA_TEXT));

        // Back closes the menu, then the sign-in popup, then asks before leaving.
        main.onBackPressed();
        assertFalse(menu.isOpen());
        main.onBackPressed();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        assertTrue(exit.isShowing());
        // CANCEL closes the dialog and keeps the screen.
        tap(exit, "CANCEL");
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        // YES finishes the screen and kills the app's own process, which ShadowProcess records.
        tap(exit, "YES");
        assertTrue(waitFor(main::isFinishing, 1000));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
