/*
 * Binds the activity_qa layout: a ConstraintLayout root with a return image, a title LinearLayout
 * and a plain View. The one-argument inflate goes to the three-argument overload, which inflates
 * and then passes the root to bind. bind also serves callers that already hold the inflated view.
 * It finds the three children in a fixed order and fails on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.almelin.fensafen.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class QaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageReturnQa;

  @NonNull
  public final LinearLayout linearTitleQa;

  /**
   * Typed only as View, so any widget class at qa_line satisfies the lookup.
   */
  @NonNull
  public final View qaLine;

  private QaBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageReturnQa,
      @NonNull LinearLayout linearTitleQa, @NonNull View qaLine) {
    this.rootView = rootView;
    this.imageReturnQa = imageReturnQa;
    this.linearTitleQa = linearTitleQa;
    this.qaLine = qaLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no LayoutParams from its layout attributes, so whoever adds it
   * later must supply them.
   */
  @NonNull
  public static QaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching, so the attachToParent branch below does any adding.
    // A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QaBinding bind(@NonNull View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    missingId: {
      id = R.id.image_return_qa;
      ImageView imageReturnQa = ViewBindings.findChildViewById(rootView, id);
      if (imageReturnQa == null) {
        break missingId;
      }

      id = R.id.linear_title_qa;
      LinearLayout linearTitleQa = ViewBindings.findChildViewById(rootView, id);
      if (linearTitleQa == null) {
        break missingId;
      }

      id = R.id.qa_line;
      View qaLine = ViewBindings.findChildViewById(rootView, id);
      if (qaLine == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null. The cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new QaBinding((ConstraintLayout) rootView, imageReturnQa, linearTitleQa, qaLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
