/*
 * Binds one item_servers row: a LinearLayout root with a flag image, a nested LinearLayout, name
 * and speed labels, a selection image and a SpinKitView. Instances come only from the static
 * methods, because the constructor is private. Both inflate overloads end in bind, which finds the
 * six children in declaration order. The first one absent stops the lookup and becomes a
 * NullPointerException that names its id.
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

public final class ServerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView nodeFlag;

  /**
   * A nested LinearLayout found by id under the root, distinct from rootView.
   */
  @NonNull
  public final LinearLayout nodeLinear;

  @NonNull
  public final TextView nodeName;

  @NonNull
  public final ImageView nodeSelect;

  @NonNull
  public final TextView nodeSpeed;

  /**
   * findChildViewById is generic, so a view of another class at node_speed_load passes the null
   * check only to throw ClassCastException at this assignment.
   */
  @NonNull
  public final SpinKitView nodeSpeedLoad;

  private ServerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView nodeFlag,
      @NonNull LinearLayout nodeLinear, @NonNull TextView nodeName, @NonNull ImageView nodeSelect,
      @NonNull TextView nodeSpeed, @NonNull SpinKitView nodeSpeedLoad) {
    this.rootView = rootView;
    this.nodeFlag = nodeFlag;
    this.nodeLinear = nodeLinear;
    this.nodeName = nodeName;
    this.nodeSelect = nodeSelect;
    this.nodeSpeed = nodeSpeed;
    this.nodeSpeedLoad = nodeSpeedLoad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container: the root gets no LayoutParams and stays detached until the caller
   * adds it.
   */
  @NonNull
  public static ServerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, while a non-null parent still supplies
    // LayoutParams. The branch below adds the root only when asked, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.item_servers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is updated just before each of the six lookups. If node_name and node_speed are both
   * missing, the break fires at node_name, and node_speed is never checked.
   */
  @NonNull
  public static ServerItemBinding bind(@NonNull View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    missingId: {
      id = R.id.node_flag;
      ImageView nodeFlag = ViewBindings.findChildViewById(rootView, id);
      if (nodeFlag == null) {
        break missingId;
      }

      id = R.id.node_linear;
      LinearLayout nodeLinear = ViewBindings.findChildViewById(rootView, id);
      if (nodeLinear == null) {
        break missingId;
      }

      id = R.id.node_name;
      TextView nodeName = ViewBindings.findChildViewById(rootView, id);
      if (nodeName == null) {
        break missingId;
      }

      id = R.id.node_select;
      ImageView nodeSelect = ViewBindings.findChildViewById(rootView, id);
      if (nodeSelect == null) {
        break missingId;
      }

      id = R.id.node_speed;
      TextView nodeSpeed = ViewBindings.findChildViewById(rootView, id);
      if (nodeSpeed == null) {
        break missingId;
      }

      id = R.id.node_speed_load;
      SpinKitView nodeSpeedLoad = ViewBindings.findChildViewById(rootView, id);
      if (nodeSpeedLoad == null) {
        break missingId;
      }

      // Runs only after every lookup passes. The cast throws ClassCastException if the root is not
      // a LinearLayout.
      return new ServerItemBinding((LinearLayout) rootView, nodeFlag, nodeLinear, nodeName,
          nodeSelect, nodeSpeed, nodeSpeedLoad);
    }
    // The int id is turned back into its resource name so the message shows which entry is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
