/*
 * Gives typed access to three child views of the activity_privacy layout: an ImageView, a
 * LinearLayout and a plain View. inflate builds the tree and passes its root to bind. bind either
 * returns a binding holding all three views under a ConstraintLayout root or throws naming the
 * first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.almelin.fensafen.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PrivacyBinding implements ViewBinding {
    /**
     * Layout root, exposed only through getRoot and required to be a ConstraintLayout by the cast
     * in bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageReturnPrivacy;

    @NonNull
    public final LinearLayout linearTitlePrivacy;

    @NonNull
    public final View privacyLine;

    /**
     * Private, so instances exist only after bind found every view.
     */
    private PrivacyBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imageReturnPrivacy, @NonNull LinearLayout linearTitlePrivacy,
            @NonNull View privacyLine) {
        this.rootView = rootView;
        this.imageReturnPrivacy = imageReturnPrivacy;
        this.linearTitlePrivacy = linearTitlePrivacy;
        this.privacyLine = privacyLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout_ attributes are not applied and the view is
        // returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the returned view is the layout root, which bind then searches
        // and casts.
        View root = inflater.inflate(R.layout.activity_privacy, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrivacyBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // id is set before each lookup, so after a break it names the absent view; if more than
        // one is absent, the earliest in this order is reported.
        missingId: {
            id = R.id.image_return_privacy;
            ImageView imageReturnPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (imageReturnPrivacy == null) {
                break missingId;
            }

            id = R.id.linear_title_privacy;
            LinearLayout linearTitlePrivacy = ViewBindings.findChildViewById(rootView, id);
            if (linearTitlePrivacy == null) {
                break missingId;
            }

            id = R.id.privacy_line;
            View privacyLine = ViewBindings.findChildViewById(rootView, id);
            if (privacyLine == null) {
                break missingId;
            }

            // Reached only when all three views were found. The cast throws ClassCastException for
            // a non-ConstraintLayout root.
            return new PrivacyBinding((ConstraintLayout) rootView, imageReturnPrivacy,
                    linearTitlePrivacy, privacyLine);
        }
        // For example, without privacy_line the message ends in a name of the form
        // package:id/privacy_line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
