/*
 * Shows the QaBinding layout with a return image that closes the screen; nothing else is wired up.
 */
package com.almelin.fensafen.activities;

import android.os.Bundle;
import android.view.View;

import com.almelin.fensafen.app.BaseActivity;

import androidx.annotation.Nullable;

import app.ui.binding.QaBinding;

public class QaActivity extends BaseActivity {

    /**
     * Click handler for the return image; finishing returns to whatever activity opened this one.
     */
    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QaBinding binding = QaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.imageReturnQa.setOnClickListener(this::onBackClicked);
    }
}
