/*
 * Inflates the privacy layout through its generated binding and closes the activity when its
 * return image is tapped; nothing else is kept or changed.
 */
package com.almelin.fensafen.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.almelin.fensafen.app.BaseActivity;

import app.ui.binding.PrivacyBinding;

/**
 * Static privacy policy screen whose only action is going back.
 */
public class PrivacyActivity extends BaseActivity {

    /**
     * Only finishes this activity and sets no result, so the screen that started it shows again.
     */
    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyBinding binding = PrivacyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.imageReturnPrivacy.setOnClickListener(this::onBackClicked);
    }
}
