/*
 * Binds the view_select_type layout: a LinearLayout root with a server-type row, its TextView and
 * three option rows exposed as selectLlAuto, selectLlTcp and selectLlUdb. Only the static inflate
 * and bind methods build instances, since the constructor is private. bind checks each of the five
 * children before construction, so a returned binding never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almelin.fensafen.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SelectTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found by id under the root, so it is a different object from rootView.
   */
  @NonNull
  public final LinearLayout mainSelectServerType;

  /**
   * Required by bind wherever it sits under the root. A view of another class at main_server_type
   * throws ClassCastException through the generic lookup's implicit cast.
   */
  @NonNull
  public final TextView mainServerType;

  @NonNull
  public final LinearLayout selectLlAuto;

  @NonNull
  public final LinearLayout selectLlTcp;

  @NonNull
  public final LinearLayout selectLlUdb;

  private SelectTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainSelectServerType, @NonNull TextView mainServerType,
      @NonNull LinearLayout selectLlAuto, @NonNull LinearLayout selectLlTcp,
      @NonNull LinearLayout selectLlUdb) {
    this.rootView = rootView;
    this.mainSelectServerType = mainSelectServerType;
    this.mainServerType = mainServerType;
    this.selectLlAuto = selectLlAuto;
    this.selectLlTcp = selectLlTcp;
    this.selectLlUdb = selectLlUdb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The no-parent path gives the root no LayoutParams and does not attach it.
   */
  @NonNull
  public static SelectTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false builds LayoutParams without attaching. attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.view_select_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if select_ll_tcp is missing, the first three lookups succeed, then id is set to
   * select_ll_tcp and the null check breaks. The exception names select_ll_tcp, and select_ll_udb
   * is never searched.
   */
  @NonNull
  public static SelectTypeBinding bind(@NonNull View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    missingId: {
      id = R.id.main_select_server_type;
      LinearLayout mainSelectServerType = ViewBindings.findChildViewById(rootView, id);
      if (mainSelectServerType == null) {
        break missingId;
      }

      id = R.id.main_server_type;
      TextView mainServerType = ViewBindings.findChildViewById(rootView, id);
      if (mainServerType == null) {
        break missingId;
      }

      id = R.id.select_ll_auto;
      LinearLayout selectLlAuto = ViewBindings.findChildViewById(rootView, id);
      if (selectLlAuto == null) {
        break missingId;
      }

      id = R.id.select_ll_tcp;
      LinearLayout selectLlTcp = ViewBindings.findChildViewById(rootView, id);
      if (selectLlTcp == null) {
        break missingId;
      }

      id = R.id.select_ll_udb;
      LinearLayout selectLlUdb = ViewBindings.findChildViewById(rootView, id);
      if (selectLlUdb == null) {
        break missingId;
      }

      return new SelectTypeBinding((LinearLayout) rootView, mainSelectServerType, mainServerType,
          selectLlAuto, selectLlTcp, selectLlUdb);
    }
    // getResourceName maps the int id to its full name for the message. It throws
    // Resources.NotFoundException if those resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
