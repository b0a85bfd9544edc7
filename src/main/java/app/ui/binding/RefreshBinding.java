/*
 * Binds the view_refresh layout: a LinearLayout root holding a LottieAnimationView and a text
 * label. bind finds both children by id. It then stores the root twice, as the private rootView
 * behind getRoot and as the public ll, so both hold one object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.almelin.fensafen.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RefreshBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from rootView in bind, not found by id, so it is identical to getRoot's result.
   */
  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final LottieAnimationView refreshLoadAnim;

  @NonNull
  public final TextView refreshText;

  private RefreshBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout ll,
      @NonNull LottieAnimationView refreshLoadAnim, @NonNull TextView refreshText) {
    this.rootView = rootView;
    this.ll = ll;
    this.refreshLoadAnim = refreshLoadAnim;
    this.refreshText = refreshText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only provides LayoutParams; attaching happens by hand, and only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is reassigned before each lookup. If both refresh_load_anim and refresh_text are missing,
   * the first break fires at refresh_load_anim, and only that id is reported.
   */
  @NonNull
  public static RefreshBinding bind(@NonNull View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    missingId: {
      id = R.id.refresh_load_anim;
      LottieAnimationView refreshLoadAnim = ViewBindings.findChildViewById(rootView, id);
      if (refreshLoadAnim == null) {
        break missingId;
      }

      id = R.id.refresh_text;
      TextView refreshText = ViewBindings.findChildViewById(rootView, id);
      if (refreshText == null) {
        break missingId;
      }

      // The cast comes after both lookups, so a missing child is reported before a wrongly typed
      // root would throw ClassCastException.
      LinearLayout ll = (LinearLayout) rootView;

      return new RefreshBinding((LinearLayout) rootView, ll, refreshLoadAnim, refreshText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
