/*
 * Binds a sign-in layout built from seven numbered day groups to typed fields. inflate creates the
 * tree from the sign-in layout and passes the root to bind. bind casts the root to
 * ConstraintLayout and looks up 36 required children by id in a fixed sequence: per-day images,
 * six lines, per-day containers, close and submit controls, then per-day text and time labels. It
 * returns a binding only when every lookup succeeds; otherwise it throws naming the first absent
 * id. The root is reachable through both getRoot and the public root field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.almelin.fensafen.R;
import com.almelin.fensafen.ui.line.LineView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SignInBinding implements ViewBinding {
  /**
   * Holds the same ConstraintLayout as the public root field; bind passes the cast root view for
   * both.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Public handle on the root layout; it comes from a cast, not an id lookup, so it can never be
   * reported missing.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * One of seven image views numbered 1 to 7; bind fills each from its own image_day id and
   * requires all seven.
   */
  @NonNull
  public final ImageView imageDay1;

  @NonNull
  public final ImageView imageDay2;

  @NonNull
  public final ImageView imageDay3;

  @NonNull
  public final ImageView imageDay4;

  @NonNull
  public final ImageView imageDay5;

  @NonNull
  public final ImageView imageDay6;

  @NonNull
  public final ImageView imageDay7;

  /**
   * One of six LineView references, one fewer than the seven day groups; each comes from its own
   * line id.
   */
  @NonNull
  public final LineView line1;

  @NonNull
  public final LineView line2;

  @NonNull
  public final LineView line3;

  @NonNull
  public final LineView line4;

  @NonNull
  public final LineView line5;

  @NonNull
  public final LineView line6;

  /**
   * One of seven LinearLayout containers, one per day number, each resolved from its own
   * linear_day id.
   */
  @NonNull
  public final LinearLayout linearDay1;

  @NonNull
  public final LinearLayout linearDay2;

  @NonNull
  public final LinearLayout linearDay3;

  @NonNull
  public final LinearLayout linearDay4;

  @NonNull
  public final LinearLayout linearDay5;

  @NonNull
  public final LinearLayout linearDay6;

  @NonNull
  public final LinearLayout linearDay7;

  /**
   * The close and submit views are not per-day, yet they are required just like every other child.
   */
  @NonNull
  public final ImageView signInClose;

  @NonNull
  public final TextView signInSubmit;

  /**
   * Each day has two TextViews: this textDay set and the timeDay set below, seven entries each.
   */
  @NonNull
  public final TextView textDay1;

  @NonNull
  public final TextView textDay2;

  @NonNull
  public final TextView textDay3;

  @NonNull
  public final TextView textDay4;

  @NonNull
  public final TextView textDay5;

  @NonNull
  public final TextView textDay6;

  @NonNull
  public final TextView textDay7;

  @NonNull
  public final TextView timeDay1;

  @NonNull
  public final TextView timeDay2;

  @NonNull
  public final TextView timeDay3;

  @NonNull
  public final TextView timeDay4;

  @NonNull
  public final TextView timeDay5;

  @NonNull
  public final TextView timeDay6;

  @NonNull
  public final TextView timeDay7;

  /**
   * Takes the root twice, as rootView for getRoot and as root for the public field. It is private,
   * so only bind, after its null checks, can call it.
   */
  private SignInBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout root,
      @NonNull ImageView imageDay1, @NonNull ImageView imageDay2, @NonNull ImageView imageDay3,
      @NonNull ImageView imageDay4, @NonNull ImageView imageDay5, @NonNull ImageView imageDay6,
      @NonNull ImageView imageDay7, @NonNull LineView line1, @NonNull LineView line2,
      @NonNull LineView line3, @NonNull LineView line4, @NonNull LineView line5,
      @NonNull LineView line6, @NonNull LinearLayout linearDay1, @NonNull LinearLayout linearDay2,
      @NonNull LinearLayout linearDay3, @NonNull LinearLayout linearDay4,
      @NonNull LinearLayout linearDay5, @NonNull LinearLayout linearDay6,
      @NonNull LinearLayout linearDay7, @NonNull ImageView signInClose,
      @NonNull TextView signInSubmit, @NonNull TextView textDay1, @NonNull TextView textDay2,
      @NonNull TextView textDay3, @NonNull TextView textDay4, @NonNull TextView textDay5,
      @NonNull TextView textDay6, @NonNull TextView textDay7, @NonNull TextView timeDay1,
      @NonNull TextView timeDay2, @NonNull TextView timeDay3, @NonNull TextView timeDay4,
      @NonNull TextView timeDay5, @NonNull TextView timeDay6, @NonNull TextView timeDay7) {
    this.rootLayout = rootView;
    this.root = root;
    this.imageDay1 = imageDay1;
    this.imageDay2 = imageDay2;
    this.imageDay3 = imageDay3;
    this.imageDay4 = imageDay4;
    this.imageDay5 = imageDay5;
    this.imageDay6 = imageDay6;
    this.imageDay7 = imageDay7;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.line5 = line5;
    this.line6 = line6;
    this.linearDay1 = linearDay1;
    this.linearDay2 = linearDay2;
    this.linearDay3 = linearDay3;
    this.linearDay4 = linearDay4;
    this.linearDay5 = linearDay5;
    this.linearDay6 = linearDay6;
    this.linearDay7 = linearDay7;
    this.signInClose = signInClose;
    this.signInSubmit = signInSubmit;
    this.textDay1 = textDay1;
    this.textDay2 = textDay2;
    this.textDay3 = textDay3;
    this.textDay4 = textDay4;
    this.textDay5 = textDay5;
    this.textDay6 = textDay6;
    this.textDay7 = textDay7;
    this.timeDay1 = timeDay1;
    this.timeDay2 = timeDay2;
    this.timeDay3 = timeDay3;
    this.timeDay4 = timeDay4;
    this.timeDay5 = timeDay5;
    this.timeDay6 = timeDay6;
    this.timeDay7 = timeDay7;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Null parent: the root element's layout params are dropped and the view comes back unattached.
   */
  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root and attaching is done by hand
    // below. attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A failed lookup in bind surfaces here, after the view may already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static SignInBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name below.
    int id;
    // Any break exits this labeled block to the throw at its end. The return inside is reached
    // only when all 36 lookups found a view.
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before any lookup
      // runs.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.image_day1;
      // findChildViewById searches descendants only, so none of these ids may sit on the root
      // element.
      ImageView imageDay1 = ViewBindings.findChildViewById(rootView, id);
      if (imageDay1 == null) {
        break missingId;
      }

      id = R.id.image_day2;
      ImageView imageDay2 = ViewBindings.findChildViewById(rootView, id);
      if (imageDay2 == null) {
        break missingId;
      }

      id = R.id.image_day3;
      ImageView imageDay3 = ViewBindings.findChildViewById(rootView, id);
      if (imageDay3 == null) {
        break missingId;
      }

      id = R.id.image_day4;
      ImageView imageDay4 = ViewBindings.findChildViewById(rootView, id);
      if (imageDay4 == null) {
        break missingId;
      }

      id = R.id.image_day5;
      ImageView imageDay5 = ViewBindings.findChildViewById(rootView, id);
      if (imageDay5 == null) {
        break missingId;
      }

      id = R.id.image_day6;
      ImageView imageDay6 = ViewBindings.findChildViewById(rootView, id);
      if (imageDay6 == null) {
        break missingId;
      }

      id = R.id.image_day7;
      ImageView imageDay7 = ViewBindings.findChildViewById(rootView, id);
      if (imageDay7 == null) {
        break missingId;
      }

      id = R.id.line_1;
      // The result is cast to LineView on assignment. A view of another class under this id
      // therefore throws ClassCastException rather than the missing-id error.
      LineView line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line_2;
      LineView line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line_3;
      LineView line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.line_4;
      LineView line4 = ViewBindings.findChildViewById(rootView, id);
      if (line4 == null) {
        break missingId;
      }

      id = R.id.line_5;
      LineView line5 = ViewBindings.findChildViewById(rootView, id);
      if (line5 == null) {
        break missingId;
      }

      id = R.id.line_6;
      LineView line6 = ViewBindings.findChildViewById(rootView, id);
      if (line6 == null) {
        break missingId;
      }

      id = R.id.linear_day1;
      LinearLayout linearDay1 = ViewBindings.findChildViewById(rootView, id);
      if (linearDay1 == null) {
        break missingId;
      }

      id = R.id.linear_day2;
      LinearLayout linearDay2 = ViewBindings.findChildViewById(rootView, id);
      if (linearDay2 == null) {
        break missingId;
      }

      id = R.id.linear_day3;
      LinearLayout linearDay3 = ViewBindings.findChildViewById(rootView, id);
      if (linearDay3 == null) {
        break missingId;
      }

      id = R.id.linear_day4;
      LinearLayout linearDay4 = ViewBindings.findChildViewById(rootView, id);
      if (linearDay4 == null) {
        break missingId;
      }

      id = R.id.linear_day5;
      LinearLayout linearDay5 = ViewBindings.findChildViewById(rootView, id);
      if (linearDay5 == null) {
        break missingId;
      }

      id = R.id.linear_day6;
      LinearLayout linearDay6 = ViewBindings.findChildViewById(rootView, id);
      if (linearDay6 == null) {
        break missingId;
      }

      id = R.id.linear_day7;
      LinearLayout linearDay7 = ViewBindings.findChildViewById(rootView, id);
      if (linearDay7 == null) {
        break missingId;
      }

      // Lookups follow the constructor's argument order. Reordering them changes which id is named
      // when several are absent, but not the result when all exist.
      id = R.id.sign_in_close;
      ImageView signInClose = ViewBindings.findChildViewById(rootView, id);
      if (signInClose == null) {
        break missingId;
      }

      id = R.id.sign_in_submit;
      TextView signInSubmit = ViewBindings.findChildViewById(rootView, id);
      if (signInSubmit == null) {
        break missingId;
      }

      // Example: if text_day3 is absent, the 7 image, 6 line and 7 linear lookups, close, submit,
      // text_day1 and text_day2 all succeed (24 in all). id is then set to text_day3, the check
      // breaks, and the throw names text_day3.
      id = R.id.text_day1;
      TextView textDay1 = ViewBindings.findChildViewById(rootView, id);
      if (textDay1 == null) {
        break missingId;
      }

      id = R.id.text_day2;
      TextView textDay2 = ViewBindings.findChildViewById(rootView, id);
      if (textDay2 == null) {
        break missingId;
      }

      id = R.id.text_day3;
      TextView textDay3 = ViewBindings.findChildViewById(rootView, id);
      if (textDay3 == null) {
        break missingId;
      }

      id = R.id.text_day4;
      TextView textDay4 = ViewBindings.findChildViewById(rootView, id);
      if (textDay4 == null) {
        break missingId;
      }

      id = R.id.text_day5;
      TextView textDay5 = ViewBindings.findChildViewById(rootView, id);
      if (textDay5 == null) {
        break missingId;
      }

      id = R.id.text_day6;
      TextView textDay6 = ViewBindings.findChildViewById(rootView, id);
      if (textDay6 == null) {
        break missingId;
      }

      id = R.id.text_day7;
      TextView textDay7 = ViewBindings.findChildViewById(rootView, id);
      if (textDay7 == null) {
        break missingId;
      }

      id = R.id.time_day1;
      TextView timeDay1 = ViewBindings.findChildViewById(rootView, id);
      if (timeDay1 == null) {
        break missingId;
      }

      id = R.id.time_day2;
      TextView timeDay2 = ViewBindings.findChildViewById(rootView, id);
      if (timeDay2 == null) {
        break missingId;
      }

      id = R.id.time_day3;
      TextView timeDay3 = ViewBindings.findChildViewById(rootView, id);
      if (timeDay3 == null) {
        break missingId;
      }

      id = R.id.time_day4;
      TextView timeDay4 = ViewBindings.findChildViewById(rootView, id);
      if (timeDay4 == null) {
        break missingId;
      }

      id = R.id.time_day5;
      TextView timeDay5 = ViewBindings.findChildViewById(rootView, id);
      if (timeDay5 == null) {
        break missingId;
      }

      id = R.id.time_day6;
      TextView timeDay6 = ViewBindings.findChildViewById(rootView, id);
      if (timeDay6 == null) {
        break missingId;
      }

      id = R.id.time_day7;
      TextView timeDay7 = ViewBindings.findChildViewById(rootView, id);
      if (timeDay7 == null) {
        break missingId;
      }

      // rootView is cast again and passed alongside root, so getRoot() and the root field return
      // one object.
      return new SignInBinding((ConstraintLayout) rootView, root, imageDay1, imageDay2, imageDay3,
          imageDay4, imageDay5, imageDay6, imageDay7, line1, line2, line3, line4, line5, line6,
          linearDay1, linearDay2, linearDay3, linearDay4, linearDay5, linearDay6, linearDay7,
          signInClose, signInSubmit, textDay1, textDay2, textDay3, textDay4, textDay5, textDay6,
          textDay7, timeDay1, timeDay2, timeDay3, timeDay4, timeDay5, timeDay6, timeDay7);
    }
    // getResourceName turns the id left by the last assignment before the break into its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no binding with missing views is ever built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
