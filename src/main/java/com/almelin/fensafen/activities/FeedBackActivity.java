/*
 * Collects a problem description and contact text from two input fields and, on submit, hands them
 * to the system share chooser as a pre-filled email draft; the back image closes the screen.
 * onCreate attaches both buttons to onClick and stores the two fields, so sendFeedback depends on
 * onCreate having run first.
 */
package com.almelin.fensafen.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.almelin.fensafen.R;
import com.almelin.fensafen.app.BaseActivity;

import androidx.annotation.Nullable;

import fensafen.service.dialog.DialogUtils;

import app.ui.binding.FeedbackBinding;

@SuppressLint("NonConstantResourceId")
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText problemInput, contactInput;

    /**
     * The problem field is checked before the contact field, so when both are empty only the
     * missing-problem message is shown and nothing is sent.
     */
    private void sendFeedback() {
        try {
            Editable problem = problemInput.getText();
            Editable contact = contactInput.getText();
            if (problem == null || "".contentEquals(problem) || problem.length() == 0) {
                DialogUtils.showMessage(context, getString(R.string.no_Problem));
                return;
            }
            if (contact == null || "".contentEquals(contact) || contact.length() == 0) {
                DialogUtils.showMessage(context, getString(R.string.no_phoneNum));
                return;
            }
            // Example: problem "app crashes" and contact "123" give a body with each value on its
            // own indented line under its label, then a dashed line followed by the package name.
            String content = "Problem Description: \n " + problem + "\nContact Information(Phone Number or Mailbox): \n " + contact + "\n-----" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "users feed back");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(intent, "Feed back"));
        } catch (Exception e) {
            DialogUtils.showMessage(context, "Error:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than these two ids are ignored.
        switch (v.getId()) {
            case R.id.image_return_feedback:
                FeedBackActivity.this.finish();
                break;
            case R.id.feedback_submit:
                sendFeedback();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FeedbackBinding binding = FeedbackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
        binding.feedbackSubmit.setOnClickListener(this);
        binding.returnImage.setOnClickListener(this);
        problemInput = binding.feedbackProblem;
        contactInput = binding.feedbackContact;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
