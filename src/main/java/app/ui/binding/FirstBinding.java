/*
 * Binds the RelativeLayout root of the activity_first layout and its three children, among them a
 * custom NumProgressBar, to public final fields. Both inflate methods hand a detached root to
 * bind, which looks up each child by id and throws with the resource name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almelin.fensafen.R;
import com.almelin.fensafen.ui.NumProgressBar;

public final class FirstBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind also gives this same root object to rootLayout.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final TextView appVersionText;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView firstTextName;

  @NonNull
  public final NumProgressBar progressBar;

  private FirstBinding(@NonNull RelativeLayout root, @NonNull TextView appVersionText,
      @NonNull RelativeLayout rootLayout, @NonNull TextView firstTextName,
      @NonNull NumProgressBar progressBar) {
    this.root = root;
    this.appVersionText = appVersionText;
    this.rootLayout = rootLayout;
    this.firstTextName = firstTextName;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent; the root is inflated detached and added
   * afterwards.
   */
  @NonNull
  public static FirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirstBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup reports it
    int id;
    missingId: {
      id = R.id.app_version_text;
      TextView appVersionText = ViewBindings.findChildViewById(rootView, id);
      if (appVersionText == null) {
        break missingId;
      }
      // The root is cast between lookups. A missing app_version_text is reported as a missing id,
      // while a root of the wrong class throws ClassCastException only after that first lookup
      // succeeds.
      RelativeLayout rootLayout = (RelativeLayout) rootView;
      id = R.id.first_text_name;
      TextView firstTextName = ViewBindings.findChildViewById(rootView, id);
      if (firstTextName == null) {
        break missingId;
      }
      // The id name differs from the field: the NumProgressBar is found under
      // R.id.number_progress_bar.
      id = R.id.number_progress_bar;
      NumProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FirstBinding((RelativeLayout) rootView, appVersionText, rootLayout, firstTextName,
          progressBar);
    }

    // Reached only through a break, with id left at the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
