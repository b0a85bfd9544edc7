/*
 * Gives typed access to the five LinearLayout rows of the memu_view layout. Both inflate overloads
 * inflate the layout and pass its root to bind, which looks up each row by id. bind then either
 * builds an instance or throws with the name of the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.almelin.fensafen.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MenuBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot. bind casts it to LinearLayout, so the
     * layout's top element must be one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout menuApps;

    @NonNull
    public final LinearLayout menuLike;

    @NonNull
    public final LinearLayout menuPrivacy;

    @NonNull
    public final LinearLayout menuSet;

    @NonNull
    public final LinearLayout menuSuggest;

    /**
     * Private, so every instance comes from bind and all six references are non-null.
     */
    private MenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout menuApps,
            @NonNull LinearLayout menuLike, @NonNull LinearLayout menuPrivacy,
            @NonNull LinearLayout menuSet, @NonNull LinearLayout menuSuggest) {
        this.rootView = rootView;
        this.menuApps = menuApps;
        this.menuLike = menuLike;
        this.menuPrivacy = menuPrivacy;
        this.menuSet = menuSet;
        this.menuSuggest = menuSuggest;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater builds no LayoutParams for the root, so the root's
        // layout_ attributes are not applied until it is added to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching even when a parent is given, so the parent only supplies
        // LayoutParams and the returned view is the layout root itself, which is what bind
        // expects.
        View root = inflater.inflate(R.layout.memu_view, parent, false);
        if (attachToParent) {
            // Passing attachToParent as true with a null parent makes this call throw
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // Each step stores the id before its lookup, so after a break, id still names the view
        // that was not found. The checks run in field order, so if several rows are absent only
        // the earliest is reported.
        missingId: {
            id = R.id.menu_apps;
            LinearLayout menuApps = ViewBindings.findChildViewById(rootView, id);
            if (menuApps == null) {
                break missingId;
            }

            id = R.id.menu_like;
            LinearLayout menuLike = ViewBindings.findChildViewById(rootView, id);
            if (menuLike == null) {
                break missingId;
            }

            id = R.id.menu_privacy;
            LinearLayout menuPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (menuPrivacy == null) {
                break missingId;
            }

            id = R.id.menu_set;
            LinearLayout menuSet = ViewBindings.findChildViewById(rootView, id);
            if (menuSet == null) {
                break missingId;
            }

            id = R.id.menu_suggest;
            LinearLayout menuSuggest = ViewBindings.findChildViewById(rootView, id);
            if (menuSuggest == null) {
                break missingId;
            }

            // Reached only after all five rows were found. The cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new MenuBinding((LinearLayout) rootView, menuApps, menuLike, menuPrivacy, menuSet,
                    menuSuggest);
        }
        // For example, if menu_like is absent, id holds R.id.menu_like, and the message ends with
        // a resource name of the form package:id/menu_like.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
