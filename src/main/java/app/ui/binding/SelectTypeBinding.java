package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almelin.fensafen.R;

import eee.sss_2;
import eee.zzz_2;

import xx.eee_2;
import xx.eeee_2;

/**
 * Holds the views of R.layout.view_select_type; the root must be a LinearLayout or the cast in
 * bind fails.
 */
public final class SelectTypeBinding implements eee_2 {
  @sss_2
  private final LinearLayout rootView;

  @sss_2
  public final LinearLayout mainSelectServerType;

  @sss_2
  public final TextView mainServerType;

  @sss_2
  public final LinearLayout selectLlAuto;

  @sss_2
  public final LinearLayout selectLlTcp;

  @sss_2
  public final LinearLayout selectLlUdb;

  private SelectTypeBinding(@sss_2 LinearLayout rootView,
      @sss_2 LinearLayout mainSelectServerType, @sss_2 TextView mainServerType,
      @sss_2 LinearLayout selectLlAuto, @sss_2 LinearLayout selectLlTcp,
      @sss_2 LinearLayout selectLlUdb) {
    this.rootView = rootView;
    this.mainSelectServerType = mainSelectServerType;
    this.mainServerType = mainServerType;
    this.selectLlAuto = selectLlAuto;
    this.selectLlTcp = selectLlTcp;
    this.selectLlUdb = selectLlUdb;
  }

  @Override
  @sss_2
  public LinearLayout ee() {
    return rootView;
  }

  @sss_2
  public static SelectTypeBinding inflate(@sss_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @sss_2
  public static SelectTypeBinding inflate(@sss_2 LayoutInflater inflater,
      @zzz_2 ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added only when asked, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_select_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @sss_2
  public static SelectTypeBinding bind(@sss_2 View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    // Each child is looked up in turn; the first null stops the block with id still holding that
    // child's id.
    missingId: {
      id = R.id.main_select_server_type;
      LinearLayout mainSelectServerType = (LinearLayout) eeee_2.e(rootView, id);
      if (mainSelectServerType == null) {
        break missingId;
      }

      id = R.id.main_server_type;
      TextView mainServerType = (TextView) eeee_2.e(rootView, id);
      if (mainServerType == null) {
        break missingId;
      }

      id = R.id.select_ll_auto;
      LinearLayout selectLlAuto = (LinearLayout) eeee_2.e(rootView, id);
      if (selectLlAuto == null) {
        break missingId;
      }

      id = R.id.select_ll_tcp;
      LinearLayout selectLlTcp = (LinearLayout) eeee_2.e(rootView, id);
      if (selectLlTcp == null) {
        break missingId;
      }

      id = R.id.select_ll_udb;
      // The cast assumes select_ll_udb is a LinearLayout in the layout; a different type throws
      // ClassCastException rather than being reported as missing.
      LinearLayout selectLlUdb = (LinearLayout) eeee_2.e(rootView, id);
      if (selectLlUdb == null) {
        break missingId;
      }

      return new SelectTypeBinding((LinearLayout) rootView, mainSelectServerType, mainServerType,
          selectLlAuto, selectLlTcp, selectLlUdb);
    }
    // Reached only through a break, so id is always the id of a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
