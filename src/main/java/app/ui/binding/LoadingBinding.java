package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.almelin.fensafen.R;

import eee.sss_2;
import eee.zzz_2;

import xx.eee_2;

/**
 * Holds R.layout.view_loading, which binds no child views; both fields refer to the root.
 */
public final class LoadingBinding implements eee_2 {
  @sss_2
  private final LinearLayout rootView;

  @sss_2
  public final LinearLayout ll;

  private LoadingBinding(@sss_2 LinearLayout rootView, @sss_2 LinearLayout ll) {
    this.rootView = rootView;
    this.ll = ll;
  }

  @Override
  @sss_2
  public LinearLayout ee() {
    return rootView;
  }

  @sss_2
  public static LoadingBinding inflate(@sss_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @sss_2
  public static LoadingBinding inflate(@sss_2 LayoutInflater inflater, @zzz_2 ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @sss_2
  public static LoadingBinding bind(@sss_2 View rootView) {
    // With no child lookups there is no missing-view message, so only a null root is rejected.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same root fills both fields and must be a LinearLayout.
    return new LoadingBinding((LinearLayout) rootView, (LinearLayout) rootView);
  }
}
