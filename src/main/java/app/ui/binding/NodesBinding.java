/*
 * Gives typed access to nine child views of the activity_nodes layout, among them an
 * ExpandableListView, a SpinKitView, two ImageViews and two plain View fields. inflate builds the
 * view tree and passes its root to bind. bind checks the views one id at a time in a fixed order
 * and either returns a fully filled binding or throws with the name of the first absent id. The
 * root must be a ConstraintLayout, because bind casts it before building the instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.ybq.android.spinkit.SpinKitView;
import com.almelin.fensafen.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NodesBinding implements ViewBinding {
    /**
     * Layout root, kept private and exposed only through getRoot as a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView fastSpeed;

    /**
     * The view with id fastSpeedLoad must be a SpinKitView in the layout, or the assignment in
     * bind throws ClassCastException.
     */
    @NonNull
    public final SpinKitView fastSpeedLoad;

    @NonNull
    public final ImageView imageRefreshNodes;

    @NonNull
    public final ImageView imageReturnNodes;

    /**
     * Typed as plain View, so any view class with id line_nodes is accepted without a cast.
     */
    @NonNull
    public final View lineNodes;

    @NonNull
    public final LinearLayout linearTitleNodeList;

    /**
     * Plain View like lineNodes, so its class in the layout can change without touching this
     * binding.
     */
    @NonNull
    public final View nodeListLine;

    @NonNull
    public final LinearLayout nodesFasted;

    @NonNull
    public final ExpandableListView nodesList;

    /**
     * Private, so bind is the only way in, and every field is non-null once an instance exists.
     */
    private NodesBinding(@NonNull ConstraintLayout rootView, @NonNull TextView fastSpeed,
            @NonNull SpinKitView fastSpeedLoad, @NonNull ImageView imageRefreshNodes,
            @NonNull ImageView imageReturnNodes, @NonNull View lineNodes,
            @NonNull LinearLayout linearTitleNodeList, @NonNull View nodeListLine,
            @NonNull LinearLayout nodesFasted, @NonNull ExpandableListView nodesList) {
        this.rootView = rootView;
        this.fastSpeed = fastSpeed;
        this.fastSpeedLoad = fastSpeedLoad;
        this.imageRefreshNodes = imageRefreshNodes;
        this.imageReturnNodes = imageReturnNodes;
        this.lineNodes = lineNodes;
        this.linearTitleNodeList = linearTitleNodeList;
        this.nodeListLine = nodeListLine;
        this.nodesFasted = nodesFasted;
        this.nodesList = nodesList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NodesBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root gets no parent LayoutParams and is
        // returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NodesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is deliberately false here, so the inflater returns the layout root
        // rather than the parent. bind relies on that to find the children and cast the root.
        View root = inflater.inflate(R.layout.activity_nodes, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NodesBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // id is overwritten before every lookup, so on a break it holds the id that failed.
        // Lookups run top to bottom, so reordering them changes which id is reported when several
        // are absent.
        missingId: {
            id = R.id.fastSpeed;
            // The generic lookup takes its type from this declaration, so a view of another class
            // under this id fails here with ClassCastException, not with the missing-view message.
            TextView fastSpeed = ViewBindings.findChildViewById(rootView, id);
            if (fastSpeed == null) {
                break missingId;
            }

            id = R.id.fastSpeedLoad;
            SpinKitView fastSpeedLoad = ViewBindings.findChildViewById(rootView, id);
            if (fastSpeedLoad == null) {
                break missingId;
            }

            id = R.id.image_refresh_nodes;
            ImageView imageRefreshNodes = ViewBindings.findChildViewById(rootView, id);
            if (imageRefreshNodes == null) {
                break missingId;
            }

            id = R.id.image_return_nodes;
            ImageView imageReturnNodes = ViewBindings.findChildViewById(rootView, id);
            if (imageReturnNodes == null) {
                break missingId;
            }

            id = R.id.line_nodes;
            View lineNodes = ViewBindings.findChildViewById(rootView, id);
            if (lineNodes == null) {
                break missingId;
            }

            id = R.id.linear_title_node_list;
            LinearLayout linearTitleNodeList = ViewBindings.findChildViewById(rootView, id);
            if (linearTitleNodeList == null) {
                break missingId;
            }

            id = R.id.node_list_line;
            View nodeListLine = ViewBindings.findChildViewById(rootView, id);
            if (nodeListLine == null) {
                break missingId;
            }

            id = R.id.nodes_fasted;
            LinearLayout nodesFasted = ViewBindings.findChildViewById(rootView, id);
            if (nodesFasted == null) {
                break missingId;
            }

            id = R.id.nodes_list;
            ExpandableListView nodesList = ViewBindings.findChildViewById(rootView, id);
            if (nodesList == null) {
                break missingId;
            }

            // Runs only when all nine lookups succeeded. The cast to ConstraintLayout is the last
            // check made.
            return new NodesBinding((ConstraintLayout) rootView, fastSpeed, fastSpeedLoad,
                    imageRefreshNodes, imageReturnNodes, lineNodes, linearTitleNodeList,
                    nodeListLine, nodesFasted, nodesList);
        }
        // getResourceName turns the failing id into a readable name, for example
        // package:id/nodes_list when the list is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
