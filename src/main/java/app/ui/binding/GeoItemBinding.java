package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.almelin.fensafen.R;

import eee.sss_2;
import eee.zzz_2;

import xx.eee_2;
import xx.eeee_2;

/**
 * Holds the views of R.layout.item_geo; the root must be a LinearLayout.
 */
public final class GeoItemBinding implements eee_2 {
  @sss_2
  private final LinearLayout rootView;

  @sss_2
  public final ImageView geoFlag;

  @sss_2
  public final View geoLine;

  @sss_2
  public final TextView geoName;

  @sss_2
  public final LinearLayout geoRl;

  @sss_2
  public final TextView geoSpeed;

  @sss_2
  public final SpinKitView geoSpeedLoad;

  @sss_2
  public final ImageView geoXl;

  private GeoItemBinding(@sss_2 LinearLayout rootView, @sss_2 ImageView geoFlag,
      @sss_2 View geoLine, @sss_2 TextView geoName, @sss_2 LinearLayout geoRl,
      @sss_2 TextView geoSpeed, @sss_2 SpinKitView geoSpeedLoad, @sss_2 ImageView geoXl) {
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
  @sss_2
  public LinearLayout ee() {
    return rootView;
  }

  @sss_2
  public static GeoItemBinding inflate(@sss_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @sss_2
  public static GeoItemBinding inflate(@sss_2 LayoutInflater inflater, @zzz_2 ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached and attached only on request, so a true attachToParent with a null parent
    // throws.
    View root = inflater.inflate(R.layout.item_geo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @sss_2
  public static GeoItemBinding bind(@sss_2 View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    // Seven lookups run in field order; the first null breaks out with its id kept for the
    // message.
    missingId: {
      id = R.id.geo_flag;
      ImageView geoFlag = (ImageView) eeee_2.e(rootView, id);
      if (geoFlag == null) {
        break missingId;
      }

      id = R.id.geo_line;
      // geoLine is kept as a plain View, so it has no type requirement.
      View geoLine = eeee_2.e(rootView, id);
      if (geoLine == null) {
        break missingId;
      }

      id = R.id.geo_name;
      TextView geoName = (TextView) eeee_2.e(rootView, id);
      if (geoName == null) {
        break missingId;
      }

      id = R.id.geo_rl;
      LinearLayout geoRl = (LinearLayout) eeee_2.e(rootView, id);
      if (geoRl == null) {
        break missingId;
      }

      id = R.id.geo_speed;
      TextView geoSpeed = (TextView) eeee_2.e(rootView, id);
      if (geoSpeed == null) {
        break missingId;
      }

      id = R.id.geo_speed_load;
      // geo_speed_load must be a SpinKitView; another type throws ClassCastException rather than
      // the missing-view message.
      SpinKitView geoSpeedLoad = (SpinKitView) eeee_2.e(rootView, id);
      if (geoSpeedLoad == null) {
        break missingId;
      }

      id = R.id.geo_xl;
      ImageView geoXl = (ImageView) eeee_2.e(rootView, id);
      if (geoXl == null) {
        break missingId;
      }

      return new GeoItemBinding((LinearLayout) rootView, geoFlag, geoLine, geoName, geoRl,
          geoSpeed, geoSpeedLoad, geoXl);
    }
    // id always holds the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
