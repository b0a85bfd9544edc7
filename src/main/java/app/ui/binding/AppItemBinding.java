/*
 * Holds typed references to one list item: a LinearLayout root with a logo image, a selection
 * image and a name label. Callers either inflate the item_app layout through an inflate overload
 * or wrap a view they already have with bind. Both routes end in bind, which finds each required
 * child before the private constructor stores it, so every instance holds four non-null views that
 * do not change.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almelin.fensafen.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AppItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ryImgLogo;

  @NonNull
  public final ImageView ryImgSelect;

  @NonNull
  public final TextView ryTvName;

  private AppItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ryImgLogo,
      @NonNull ImageView ryImgSelect, @NonNull TextView ryTvName) {
    this.rootView = rootView;
    this.ryImgLogo = ryImgLogo;
    this.ryImgSelect = ryImgSelect;
    this.ryTvName = ryTvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the result is neither attached nor given LayoutParams built from a
   * container.
   */
  @NonNull
  public static AppItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching; a non-null parent still supplies
    // LayoutParams. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppItemBinding bind(@NonNull View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    missingId: {
      id = R.id.ry_img_logo;
      ImageView ryImgLogo = ViewBindings.findChildViewById(rootView, id);
      if (ryImgLogo == null) {
        break missingId;
      }

      id = R.id.ry_img_select;
      ImageView ryImgSelect = ViewBindings.findChildViewById(rootView, id);
      if (ryImgSelect == null) {
        break missingId;
      }

      id = R.id.ry_tv_name;
      TextView ryTvName = ViewBindings.findChildViewById(rootView, id);
      if (ryTvName == null) {
        break missingId;
      }

      // Reached only after all three lookups return non-null. The cast throws ClassCastException
      // if the root is not a LinearLayout.
      return new AppItemBinding((LinearLayout) rootView, ryImgLogo, ryImgSelect, ryTvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
