/*
 * Gives typed access to the sub-views of a native-ad layout. inflate builds the view tree from the
 * medium ad layout and passes its root to bind. bind looks up each required child by id in a fixed
 * order, then either returns a binding holding all of them or throws naming the first id it could
 * not find. The root itself must be a NativeAdView and is exposed through both getRoot and the
 * nativeAdView field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.almelin.fensafen.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AdmobMediumBinding implements ViewBinding {
  /**
   * Same object as the public nativeAdView field; it is held separately so getRoot can meet the
   * ViewBinding contract.
   */
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final NativeAdView nativeAdView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final TextView headline;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final RatingBar ratingBar;

  /**
   * Private, so bind is the only way to build one, and bind calls it only after every lookup came
   * back non-null.
   */
  private AdmobMediumBinding(@NonNull NativeAdView rootView, @NonNull ConstraintLayout background,
      @NonNull LinearLayout content, @NonNull NativeAdView nativeAdView,
      @NonNull TextView bodyText, @NonNull AppCompatButton actionButton,
      @NonNull TextView headline, @NonNull ImageView iconImage, @NonNull MediaView mediaView,
      @NonNull RatingBar ratingBar) {
    this.rootView = rootView;
    this.background = background;
    this.content = content;
    this.nativeAdView = nativeAdView;
    this.bodyText = bodyText;
    this.actionButton = actionButton;
    this.headline = headline;
    this.iconImage = iconImage;
    this.mediaView = mediaView;
    this.ratingBar = ratingBar;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  /**
   * Without a parent the layout root gets no layout params from a container and is returned
   * detached.
   */
  @NonNull
  public static AdmobMediumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdmobMediumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the layout's own root; parent, when given,
    // only supplies layout params. Passing attachToParent as true needs a non-null parent, because
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.view_admob_medium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdmobMediumBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name below.
    int id;
    // Any break leaves this labeled block, skips the constructor call and falls to the throw
    // below; because the checks run in a fixed order, only the first absent view is reported.
    missingId: {
      id = R.id.background;
      // findChildViewById searches the root's descendants and skips the root itself, so this id
      // must sit on a child element.
      ConstraintLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // The content id is the app's own R.id.content.
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here, after background and content were
      // already found.
      NativeAdView nativeAdView = (NativeAdView) rootView;

      id = R.id.native_body_text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.native_btn;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.native_headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.native_icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.native_media_view;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.native_rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      return new AdmobMediumBinding((NativeAdView) rootView, background, content, nativeAdView,
          bodyText, actionButton, headline, iconImage, mediaView, ratingBar);
    }
    // The message carries the full resource name in package:type/entry form, so a missing
    // native_btn is reported by that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
