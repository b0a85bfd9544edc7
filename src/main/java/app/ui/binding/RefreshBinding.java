package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.almelin.fensafen.R;

import eee.sss_2;
import eee.zzz_2;

import xx.eee_2;
import xx.eeee_2;

/**
 * Holds the views of R.layout.view_refresh; the root must be a LinearLayout.
 */
public final class RefreshBinding implements eee_2 {
  @sss_2
  private final LinearLayout rootView;

  @sss_2
  public final LinearLayout ll;

  @sss_2
  public final LottieAnimationView refreshLoadAnim;

  @sss_2
  public final TextView refreshText;

  private RefreshBinding(@sss_2 LinearLayout rootView, @sss_2 LinearLayout ll,
      @sss_2 LottieAnimationView refreshLoadAnim, @sss_2 TextView refreshText) {
    this.rootView = rootView;
    this.ll = ll;
    this.refreshLoadAnim = refreshLoadAnim;
    this.refreshText = refreshText;
  }

  @Override
  @sss_2
  public LinearLayout ee() {
    return rootView;
  }

  @sss_2
  public static RefreshBinding inflate(@sss_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @sss_2
  public static RefreshBinding inflate(@sss_2 LayoutInflater inflater, @zzz_2 ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached and added only on request, with a non-null parent required then.
    View root = inflater.inflate(R.layout.view_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @sss_2
  public static RefreshBinding bind(@sss_2 View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    // Only the two child views are looked up; the first one missing is reported by id.
    missingId: {
      id = R.id.refresh_load_anim;
      LottieAnimationView refreshLoadAnim = (LottieAnimationView) eeee_2.e(rootView, id);
      if (refreshLoadAnim == null) {
        break missingId;
      }

      id = R.id.refresh_text;
      TextView refreshText = (TextView) eeee_2.e(rootView, id);
      if (refreshText == null) {
        break missingId;
      }

      // ll is the root itself, so it is never looked up and never missing.
      LinearLayout ll = (LinearLayout) rootView;

      return new RefreshBinding((LinearLayout) rootView, ll, refreshLoadAnim, refreshText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
