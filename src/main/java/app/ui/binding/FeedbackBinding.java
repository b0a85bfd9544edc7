/*
 * Binds the seven child views of the activity_feedback layout, two editable text fields among
 * them, to public final fields. Both inflate methods inflate the layout detached and hand its root
 * to bind. bind looks up each child by id in a fixed order and throws with the resource name of
 * the first id it cannot find. The root is cast to ConstraintLayout only when the binding is
 * built, after all lookups have succeeded.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almelin.fensafen.R;

public final class FeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText feedbackContact;

  /**
   * Typed as a plain View, so a view of any class under R.id.feedback_line passes bind's
   * assignment cast.
   */
  @NonNull
  public final View feedbackLine;

  @NonNull
  public final EditText feedbackProblem;

  @NonNull
  public final TextView feedbackSubmit;

  /**
   * Field names here do not follow their ids: this one is bound from R.id.image_return_feedback,
   * and the two layouts below from linear_content_feedback and linear_title_feedback.
   */
  @NonNull
  public final ImageView returnImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout titleLayout;

  private FeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText feedbackContact, @NonNull View feedbackLine,
      @NonNull EditText feedbackProblem, @NonNull TextView feedbackSubmit,
      @NonNull ImageView returnImage, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.feedbackContact = feedbackContact;
    this.feedbackLine = feedbackLine;
    this.feedbackProblem = feedbackProblem;
    this.feedbackSubmit = feedbackSubmit;
    this.returnImage = returnImage;
    this.contentLayout = contentLayout;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent; inflation stays detached and addView attaches
   * the root afterwards.
   */
  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike ActivityMainBinding.bind, this method does not check the root's class up front; a root
   * that is not a ConstraintLayout throws ClassCastException only at the final cast, after every
   * lookup.
   */
  @NonNull
  public static FeedbackBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup reports it
    int id;
    missingId: {
      id = R.id.feedback_contact;
      EditText feedbackContact = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContact == null) {
        break missingId;
      }
      id = R.id.feedback_line;
      View feedbackLine = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLine == null) {
        break missingId;
      }
      id = R.id.feedback_problem;
      EditText feedbackProblem = ViewBindings.findChildViewById(rootView, id);
      if (feedbackProblem == null) {
        break missingId;
      }
      id = R.id.feedback_submit;
      TextView feedbackSubmit = ViewBindings.findChildViewById(rootView, id);
      if (feedbackSubmit == null) {
        break missingId;
      }
      id = R.id.image_return_feedback;
      ImageView returnImage = ViewBindings.findChildViewById(rootView, id);
      if (returnImage == null) {
        break missingId;
      }
      id = R.id.linear_content_feedback;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = R.id.linear_title_feedback;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      return new FeedbackBinding((ConstraintLayout) rootView, feedbackContact, feedbackLine,
          feedbackProblem, feedbackSubmit, returnImage, contentLayout, titleLayout);
    }

    // id still holds the value from the failed lookup, so the message names exactly that view's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
