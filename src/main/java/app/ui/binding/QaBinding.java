package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.almelin.fensafen.R;

import eee.sss_2;
import eee.zzz_2;

import xx.eee_2;
import xx.eeee_2;

/**
 * Holds the views of R.layout.activity_qa, whose root must be a ConstraintLayout.
 */
public final class QaBinding implements eee_2 {
  @sss_2
  private final ConstraintLayout rootView;

  @sss_2
  public final ImageView imageReturnQa;

  @sss_2
  public final LinearLayout linearTitleQa;

  @sss_2
  public final View qaLine;

  private QaBinding(@sss_2 ConstraintLayout rootView, @sss_2 ImageView imageReturnQa,
      @sss_2 LinearLayout linearTitleQa, @sss_2 View qaLine) {
    this.rootView = rootView;
    this.imageReturnQa = imageReturnQa;
    this.linearTitleQa = linearTitleQa;
    this.qaLine = qaLine;
  }

  @Override
  @sss_2
  public ConstraintLayout ee() {
    return rootView;
  }

  @sss_2
  public static QaBinding inflate(@sss_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @sss_2
  public static QaBinding inflate(@sss_2 LayoutInflater inflater, @zzz_2 ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching; attachment happens only when requested, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @sss_2
  public static QaBinding bind(@sss_2 View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    // The first child not found ends the block, and its id is reported below.
    missingId: {
      id = R.id.image_return_qa;
      ImageView imageReturnQa = (ImageView) eeee_2.e(rootView, id);
      if (imageReturnQa == null) {
        break missingId;
      }

      id = R.id.linear_title_qa;
      LinearLayout linearTitleQa = (LinearLayout) eeee_2.e(rootView, id);
      if (linearTitleQa == null) {
        break missingId;
      }

      id = R.id.qa_line;
      // qaLine is kept as a plain View, so any view type under that id is accepted.
      View qaLine = eeee_2.e(rootView, id);
      if (qaLine == null) {
        break missingId;
      }

      return new QaBinding((ConstraintLayout) rootView, imageReturnQa, linearTitleQa, qaLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
