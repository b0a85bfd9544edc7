package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almelin.fensafen.R;

import eee.sss_2;
import eee.zzz_2;

import xx.eee_2;
import xx.eeee_2;

/**
 * Holds the views of R.layout.item_app; the root must be a LinearLayout.
 */
public final class AppItemBinding implements eee_2 {
  @sss_2
  private final LinearLayout rootView;

  @sss_2
  public final ImageView ryImgLogo;

  @sss_2
  public final ImageView ryImgSelect;

  @sss_2
  public final TextView ryTvName;

  private AppItemBinding(@sss_2 LinearLayout rootView, @sss_2 ImageView ryImgLogo,
      @sss_2 ImageView ryImgSelect, @sss_2 TextView ryTvName) {
    this.rootView = rootView;
    this.ryImgLogo = ryImgLogo;
    this.ryImgSelect = ryImgSelect;
    this.ryTvName = ryTvName;
  }

  @Override
  @sss_2
  public LinearLayout ee() {
    return rootView;
  }

  @sss_2
  public static AppItemBinding inflate(@sss_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @sss_2
  public static AppItemBinding inflate(@sss_2 LayoutInflater inflater, @zzz_2 ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @sss_2
  public static AppItemBinding bind(@sss_2 View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    // Stops at the first child that is not found, leaving its id in id for the message.
    missingId: {
      id = R.id.ry_img_logo;
      ImageView ryImgLogo = (ImageView) eeee_2.e(rootView, id);
      if (ryImgLogo == null) {
        break missingId;
      }

      id = R.id.ry_img_select;
      ImageView ryImgSelect = (ImageView) eeee_2.e(rootView, id);
      if (ryImgSelect == null) {
        break missingId;
      }

      id = R.id.ry_tv_name;
      TextView ryTvName = (TextView) eeee_2.e(rootView, id);
      if (ryTvName == null) {
        break missingId;
      }

      return new AppItemBinding((LinearLayout) rootView, ryImgLogo, ryImgSelect, ryTvName);
    }
    // Reached only after a break; id is always the id of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
