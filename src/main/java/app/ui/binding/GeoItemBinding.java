/*
 * Binds one item_geo row: a LinearLayout root holding a flag image, a plain View, name and speed
 * labels, a nested LinearLayout, a SpinKitView and a further image. bind requires all seven
 * children. The first one missing ends the lookup and becomes an exception that names its id. Both
 * inflate overloads end in bind, so a binding from either route has the same guarantees.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.almelin.fensafen.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GeoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView geoFlag;

  /**
   * Declared as plain View, so any widget class at geo_line passes the lookup, and callers get
   * only View methods.
   */
  @NonNull
  public final View geoLine;

  @NonNull
  public final TextView geoName;

  /**
   * A descendant found by id, not taken from the root, unlike rootView.
   */
  @NonNull
  public final LinearLayout geoRl;

  @NonNull
  public final TextView geoSpeed;

  /**
   * findChildViewById is generic, so the assignment carries an implicit cast. A view of another
   * class at geo_speed_load throws ClassCastException here, not NullPointerException.
   */
  @NonNull
  public final SpinKitView geoSpeedLoad;

  @NonNull
  public final ImageView geoXl;

  private GeoItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView geoFlag,
      @NonNull View geoLine, @NonNull TextView geoName, @NonNull LinearLayout geoRl,
      @NonNull TextView geoSpeed, @NonNull SpinKitView geoSpeedLoad, @NonNull ImageView geoXl) {
    this.rootView = rootView;
    this.geoFlag = geoFlag;
    this.geoLine = geoLine;
    this.geoName = geoName;
    this.geoRl = geoRl;
    this.geoSpeed = geoSpeed;
    this.geoSpeedLoad = geoSpeedLoad;
    this.geoXl = geoXl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root LayoutParams from that container.
    // parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_geo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is overwritten just before each lookup. If geo_name and geo_xl are both missing, the break
   * fires at geo_name, and only that id reaches the message.
   */
  @NonNull
  public static GeoItemBinding bind(@NonNull View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    missingId: {
      id = R.id.geo_flag;
      ImageView geoFlag = ViewBindings.findChildViewById(rootView, id);
      if (geoFlag == null) {
        break missingId;
      }

      id = R.id.geo_line;
      View geoLine = ViewBindings.findChildViewById(rootView, id);
      if (geoLine == null) {
        break missingId;
      }

      id = R.id.geo_name;
      TextView geoName = ViewBindings.findChildViewById(rootView, id);
      if (geoName == null) {
        break missingId;
      }

      id = R.id.geo_rl;
      LinearLayout geoRl = ViewBindings.findChildViewById(rootView, id);
      if (geoRl == null) {
        break missingId;
      }

      id = R.id.geo_speed;
      TextView geoSpeed = ViewBindings.findChildViewById(rootView, id);
      if (geoSpeed == null) {
        break missingId;
      }

      id = R.id.geo_speed_load;
      SpinKitView geoSpeedLoad = ViewBindings.findChildViewById(rootView, id);
      if (geoSpeedLoad == null) {
        break missingId;
      }

      id = R.id.geo_xl;
      ImageView geoXl = ViewBindings.findChildViewById(rootView, id);
      if (geoXl == null) {
        break missingId;
      }

      return new GeoItemBinding((LinearLayout) rootView, geoFlag, geoLine, geoName, geoRl,
          geoSpeed, geoSpeedLoad, geoXl);
    }
    // getResourceName turns the numeric id back into its full resource name for the message. It
    // throws Resources.NotFoundException for an id those resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
