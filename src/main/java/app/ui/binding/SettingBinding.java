/*
 * Binds the activity_setting screen: a ConstraintLayout root with a return image, content and
 * title LinearLayouts, a plain View and a SwitchCompat. Callers inflate the layout or pass an
 * existing root to bind, and both paths finish in bind. bind finds the five children in a fixed
 * order and stops at the first absent one, reporting its resource name in a NullPointerException.
 * A finished binding holds only non-null, final references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.almelin.fensafen.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageReturnSetting;

  @NonNull
  public final LinearLayout linearContentSetting;

  @NonNull
  public final LinearLayout linearTitleSetting;

  /**
   * Declared as View, so any widget class at setting_line passes the lookup.
   */
  @NonNull
  public final View settingLine;

  /**
   * The generic lookup casts implicitly, so a view at settings_switch that is not a SwitchCompat
   * throws ClassCastException during bind.
   */
  @NonNull
  public final SwitchCompat settingsSwitch;

  private SettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageReturnSetting, @NonNull LinearLayout linearContentSetting,
      @NonNull LinearLayout linearTitleSetting, @NonNull View settingLine,
      @NonNull SwitchCompat settingsSwitch) {
    this.rootView = rootView;
    this.imageReturnSetting = imageReturnSetting;
    this.linearContentSetting = linearContentSetting;
    this.linearTitleSetting = linearTitleSetting;
    this.settingLine = settingLine;
    this.settingsSwitch = settingsSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Produces a detached root with no container-derived LayoutParams.
   */
  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here, parent only supplies LayoutParams. Attaching waits for the branch below,
    // which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: with linear_title_setting absent, the first two lookups succeed, id is set to
   * linear_title_setting, and the break carries that id to the message. setting_line and
   * settings_switch are never searched.
   */
  @NonNull
  public static SettingBinding bind(@NonNull View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    missingId: {
      id = R.id.image_return_setting;
      ImageView imageReturnSetting = ViewBindings.findChildViewById(rootView, id);
      if (imageReturnSetting == null) {
        break missingId;
      }

      id = R.id.linear_content_setting;
      LinearLayout linearContentSetting = ViewBindings.findChildViewById(rootView, id);
      if (linearContentSetting == null) {
        break missingId;
      }

      id = R.id.linear_title_setting;
      LinearLayout linearTitleSetting = ViewBindings.findChildViewById(rootView, id);
      if (linearTitleSetting == null) {
        break missingId;
      }

      id = R.id.setting_line;
      View settingLine = ViewBindings.findChildViewById(rootView, id);
      if (settingLine == null) {
        break missingId;
      }

      id = R.id.settings_switch;
      SwitchCompat settingsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsSwitch == null) {
        break missingId;
      }

      // Reached only when all five children were found. The root cast throws ClassCastException
      // for a non-ConstraintLayout root.
      return new SettingBinding((ConstraintLayout) rootView, imageReturnSetting,
          linearContentSetting, linearTitleSetting, settingLine, settingsSwitch);
    }
    // getResourceName throws Resources.NotFoundException for an id those resources do not know,
    // instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
