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
 * Holds the views of R.layout.item_servers; the root must be a LinearLayout.
 */
public final class ServerItemBinding implements eee_2 {
  @sss_2
  private final LinearLayout rootView;

  @sss_2
  public final ImageView nodeFlag;

  @sss_2
  public final LinearLayout nodeLinear;

  @sss_2
  public final TextView nodeName;

  @sss_2
  public final ImageView nodeSelect;

  @sss_2
  public final TextView nodeSpeed;

  @sss_2
  public final SpinKitView nodeSpeedLoad;

  private ServerItemBinding(@sss_2 LinearLayout rootView, @sss_2 ImageView nodeFlag,
      @sss_2 LinearLayout nodeLinear, @sss_2 TextView nodeName, @sss_2 ImageView nodeSelect,
      @sss_2 TextView nodeSpeed, @sss_2 SpinKitView nodeSpeedLoad) {
    this.rootView = rootView;
    this.nodeFlag = nodeFlag;
    this.nodeLinear = nodeLinear;
    this.nodeName = nodeName;
    this.nodeSelect = nodeSelect;
    this.nodeSpeed = nodeSpeed;
    this.nodeSpeedLoad = nodeSpeedLoad;
  }

  @Override
  @sss_2
  public LinearLayout ee() {
    return rootView;
  }

  @sss_2
  public static ServerItemBinding inflate(@sss_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @sss_2
  public static ServerItemBinding inflate(@sss_2 LayoutInflater inflater,
      @zzz_2 ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachment needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_servers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @sss_2
  public static ServerItemBinding bind(@sss_2 View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    // Six lookups run in field order, and the first null stops the block with its id kept.
    missingId: {
      id = R.id.node_flag;
      ImageView nodeFlag = (ImageView) eeee_2.e(rootView, id);
      if (nodeFlag == null) {
        break missingId;
      }

      id = R.id.node_linear;
      LinearLayout nodeLinear = (LinearLayout) eeee_2.e(rootView, id);
      if (nodeLinear == null) {
        break missingId;
      }

      id = R.id.node_name;
      TextView nodeName = (TextView) eeee_2.e(rootView, id);
      if (nodeName == null) {
        break missingId;
      }

      id = R.id.node_select;
      ImageView nodeSelect = (ImageView) eeee_2.e(rootView, id);
      if (nodeSelect == null) {
        break missingId;
      }

      id = R.id.node_speed;
      TextView nodeSpeed = (TextView) eeee_2.e(rootView, id);
      if (nodeSpeed == null) {
        break missingId;
      }

      id = R.id.node_speed_load;
      // node_speed_load must be a SpinKitView, or the cast throws before the null check.
      SpinKitView nodeSpeedLoad = (SpinKitView) eeee_2.e(rootView, id);
      if (nodeSpeedLoad == null) {
        break missingId;
      }

      return new ServerItemBinding((LinearLayout) rootView, nodeFlag, nodeLinear, nodeName,
          nodeSelect, nodeSpeed, nodeSpeedLoad);
    }
    // Reached only through a break, naming the first child that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
