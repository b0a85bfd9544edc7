/*
 * Gives typed access to eight child views of the activity_proxy_apps layout, among them a
 * ListView, an EditText, three ImageViews and a plain View. inflate builds the tree and passes its
 * root to bind. bind looks up every id in order and returns a binding only if all eight are
 * present. Otherwise it throws with the name of the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.almelin.fensafen.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProxyAppsBinding implements ViewBinding {
    /**
     * Layout root, returned by getRoot; bind requires it to be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Must be a ListView in the layout; another class under apps_list_view makes bind throw
     * ClassCastException.
     */
    @NonNull
    public final ListView appsListView;

    @NonNull
    public final LinearLayout appsProxyAll;

    @NonNull
    public final ImageView appsProxyAllImg;

    /**
     * Declared as EditText, so the layout must use EditText or a subclass for apps_search_view.
     */
    @NonNull
    public final EditText appsSearchView;

    @NonNull
    public final ImageView imageRefreshApps;

    @NonNull
    public final ImageView imageReturnApps;

    @NonNull
    public final LinearLayout linearTitleProxyApps;

    /**
     * Plain View, so any view class with id proxy_apps_line is accepted without a cast.
     */
    @NonNull
    public final View proxyAppsLine;

    /**
     * Private, so every instance comes from bind and all nine references are non-null.
     */
    private ProxyAppsBinding(@NonNull ConstraintLayout rootView, @NonNull ListView appsListView,
            @NonNull LinearLayout appsProxyAll, @NonNull ImageView appsProxyAllImg,
            @NonNull EditText appsSearchView, @NonNull ImageView imageRefreshApps,
            @NonNull ImageView imageReturnApps, @NonNull LinearLayout linearTitleProxyApps,
            @NonNull View proxyAppsLine) {
        this.rootView = rootView;
        this.appsListView = appsListView;
        this.appsProxyAll = appsProxyAll;
        this.appsProxyAllImg = appsProxyAllImg;
        this.appsSearchView = appsSearchView;
        this.imageRefreshApps = imageRefreshApps;
        this.imageReturnApps = imageReturnApps;
        this.linearTitleProxyApps = linearTitleProxyApps;
        this.proxyAppsLine = proxyAppsLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProxyAppsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so no parent LayoutParams are created and the root is returned
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProxyAppsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching even when a parent is supplied, so the result is the layout
        // root and not the parent. bind depends on that.
        View root = inflater.inflate(R.layout.activity_proxy_apps, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws NullPointerException at this call.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProxyAppsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // The id is stored before each lookup so that a break leaves it naming the view that
        // failed. The order here decides which id is reported when several are absent.
        missingId: {
            id = R.id.apps_list_view;
            ListView appsListView = ViewBindings.findChildViewById(rootView, id);
            if (appsListView == null) {
                break missingId;
            }

            id = R.id.apps_proxy_all;
            LinearLayout appsProxyAll = ViewBindings.findChildViewById(rootView, id);
            if (appsProxyAll == null) {
                break missingId;
            }

            id = R.id.apps_proxy_all_img;
            ImageView appsProxyAllImg = ViewBindings.findChildViewById(rootView, id);
            if (appsProxyAllImg == null) {
                break missingId;
            }

            id = R.id.apps_search_view;
            // The lookup's type follows this declaration, so a wrong view class under the id fails
            // with ClassCastException rather than with the missing-view message.
            EditText appsSearchView = ViewBindings.findChildViewById(rootView, id);
            if (appsSearchView == null) {
                break missingId;
            }

            id = R.id.image_refresh_apps;
            ImageView imageRefreshApps = ViewBindings.findChildViewById(rootView, id);
            if (imageRefreshApps == null) {
                break missingId;
            }

            id = R.id.image_return_apps;
            ImageView imageReturnApps = ViewBindings.findChildViewById(rootView, id);
            if (imageReturnApps == null) {
                break missingId;
            }

            id = R.id.linear_title_proxy_apps;
            LinearLayout linearTitleProxyApps = ViewBindings.findChildViewById(rootView, id);
            if (linearTitleProxyApps == null) {
                break missingId;
            }

            id = R.id.proxy_apps_line;
            View proxyAppsLine = ViewBindings.findChildViewById(rootView, id);
            if (proxyAppsLine == null) {
                break missingId;
            }

            // Runs only after all eight lookups succeeded. The root cast is the final check and
            // throws ClassCastException for any other root type.
            return new ProxyAppsBinding((ConstraintLayout) rootView, appsListView, appsProxyAll,
                    appsProxyAllImg, appsSearchView, imageRefreshApps, imageReturnApps,
                    linearTitleProxyApps, proxyAppsLine);
        }
        // For example, without apps_search_view, id holds that id and the message ends with a name
        // of the form package:id/apps_search_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
