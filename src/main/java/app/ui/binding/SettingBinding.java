package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.almelin.fensafen.R;

import eee.sss_2;
import eee.zzz_2;

import xx.eee_2;
import xx.eeee_2;

/**
 * Holds the views of R.layout.activity_setting; the root must be a ConstraintLayout.
 */
public final class SettingBinding implements eee_2 {
  @sss_2
  private final ConstraintLayout rootView;

  @sss_2
  public final ImageView imageReturnSetting;

  @sss_2
  public final LinearLayout linearContentSetting;

  @sss_2
  public final LinearLayout linearTitleSetting;

  @sss_2
  public final View settingLine;

  @sss_2
  public final SwitchCompat settingsSwitch;

  private SettingBinding(@sss_2 ConstraintLayout rootView,
      @sss_2 ImageView imageReturnSetting, @sss_2 LinearLayout linearContentSetting,
      @sss_2 LinearLayout linearTitleSetting, @sss_2 View settingLine,
      @sss_2 SwitchCompat settingsSwitch) {
    this.rootView = rootView;
    this.imageReturnSetting = imageReturnSetting;
    this.linearContentSetting = linearContentSetting;
    this.linearTitleSetting = linearTitleSetting;
    this.settingLine = settingLine;
    this.settingsSwitch = settingsSwitch;
  }

  @Override
  @sss_2
  public ConstraintLayout ee() {
    return rootView;
  }

  @sss_2
  public static SettingBinding inflate(@sss_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @sss_2
  public static SettingBinding inflate(@sss_2 LayoutInflater inflater,
      @zzz_2 ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent only when attachToParent is true, in which case
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @sss_2
  public static SettingBinding bind(@sss_2 View rootView) {
    // A child view that is not found breaks out to report its id.
    int id;
    // Children are looked up in field order; id tracks the current one so a failed lookup reports
    // exactly which view is absent.
    missingId: {
      id = R.id.image_return_setting;
      ImageView imageReturnSetting = (ImageView) eeee_2.e(rootView, id);
      if (imageReturnSetting == null) {
        break missingId;
      }

      id = R.id.linear_content_setting;
      LinearLayout linearContentSetting = (LinearLayout) eeee_2.e(rootView, id);
      if (linearContentSetting == null) {
        break missingId;
      }

      id = R.id.linear_title_setting;
      LinearLayout linearTitleSetting = (LinearLayout) eeee_2.e(rootView, id);
      if (linearTitleSetting == null) {
        break missingId;
      }

      id = R.id.setting_line;
      // settingLine is typed as a plain View, so no cast can fail for it.
      View settingLine = eeee_2.e(rootView, id);
      if (settingLine == null) {
        break missingId;
      }

      id = R.id.settings_switch;
      // A view with this id that is not a SwitchCompat throws ClassCastException here instead of
      // the missing-view message.
      SwitchCompat settingsSwitch = (SwitchCompat) eeee_2.e(rootView, id);
      if (settingsSwitch == null) {
        break missingId;
      }

      return new SettingBinding((ConstraintLayout) rootView, imageReturnSetting,
          linearContentSetting, linearTitleSetting, settingLine, settingsSwitch);
    }
    // Only reached on a break, with id set to the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
