/*
 * Shows one switch for the notification setting, stored through AppPrefs.saveAllowNotify. onResume
 * sets the switch from the stored value each time the screen returns. A user toggle saves the new
 * value and, when a MaximaService instance is present, passes it on.
 */
package com.almelin.fensafen.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.almelin.fensafen.app.BaseActivity;
import com.almelin.fensafen.util.AppPrefs;

import androidx.annotation.Nullable;

import app.ui.binding.SettingBinding;

import fensafen.service.core.MaximaService;

public class SettingActivity extends BaseActivity  {

    private boolean enabled = true;
    private SwitchCompat settingsSwitch;

    private void setupListeners() {
        settingsSwitch.setOnCheckedChangeListener((b, enableSwitch) -> onSwitchChanged(this, b, enableSwitch));
    }

    /**
     * Saves first, then notifies the service through its static field. A null field skips the
     * call, and any exception from the service is printed after the value is already saved.
     */
    private void onSwitchChanged(Context context, CompoundButton compoundButton, boolean enableSwitch) {
        enabled = enableSwitch;
        AppPrefs.saveAllowNotify(context, enableSwitch);

        try {
            MaximaService service = MaximaService.maximaService;

            if (service != null)
                service.switchNotificationState(enableSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClick(View v) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingBinding binding = SettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        settingsSwitch = binding.settingsSwitch;
        setupListeners();
        binding.imageReturnSetting.setOnClickListener(this::onClick);

    }

    @Override
    public void onResume() {
        // If the stored value differs from the switch's current state, setChecked fires the
        // listener, which saves that same value again and passes it to the service.
        enabled = AppPrefs.getAllowNotify(this);

        if (settingsSwitch != null)
            settingsSwitch.setChecked(enabled);
        super.onResume();
    }
}
