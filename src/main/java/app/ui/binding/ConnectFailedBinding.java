/*
 * Wraps the view_connect_failed tree: a ConstraintLayout root holding a close image, two text
 * views and another image. Both inflate overloads hand the inflated root to bind. bind resolves
 * the four child ids in turn and stops at the first one absent, reporting its resource name. The
 * root is exposed twice, privately through getRoot and publicly as linearFailed, and both point to
 * one object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.almelin.fensafen.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConnectFailedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView failedCloseImg;

  @NonNull
  public final TextView failedLayout1;

  @NonNull
  public final TextView failedLayout2;

  @NonNull
  public final ImageView failedLayout3;

  /**
   * Not looked up by id: bind fills it with the cast rootView, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout linearFailed;

  private ConnectFailedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView failedCloseImg, @NonNull TextView failedLayout1,
      @NonNull TextView failedLayout2, @NonNull ImageView failedLayout3,
      @NonNull ConstraintLayout linearFailed) {
    this.rootView = rootView;
    this.failedCloseImg = failedCloseImg;
    this.failedLayout1 = failedLayout1;
    this.failedLayout2 = failedLayout2;
    this.failedLayout3 = failedLayout3;
    this.linearFailed = linearFailed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the LayoutParams here, because false stops the inflater from
    // attaching. When attachToParent is true, the root is then added as the parent's last child,
    // and a null parent throws.
    View root = inflater.inflate(R.layout.view_connect_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if failed_layout_2 is absent, the first two lookups succeed, id holds failed_layout_2
   * at the break, and the message names it; failed_layout_3 is never searched.
   */
  @NonNull
  public static ConnectFailedBinding bind(@NonNull View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    missingId: {
      id = R.id.failed_close_img;
      ImageView failedCloseImg = ViewBindings.findChildViewById(rootView, id);
      if (failedCloseImg == null) {
        break missingId;
      }

      id = R.id.failed_layout_1;
      TextView failedLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (failedLayout1 == null) {
        break missingId;
      }

      id = R.id.failed_layout_2;
      TextView failedLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (failedLayout2 == null) {
        break missingId;
      }

      id = R.id.failed_layout_3;
      ImageView failedLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (failedLayout3 == null) {
        break missingId;
      }

      // This cast runs only after all four lookups succeed. A root of the wrong type therefore
      // fails with ClassCastException only when every child is present.
      ConstraintLayout linearFailed = (ConstraintLayout) rootView;

      return new ConnectFailedBinding((ConstraintLayout) rootView, failedCloseImg, failedLayout1,
          failedLayout2, failedLayout3, linearFailed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
