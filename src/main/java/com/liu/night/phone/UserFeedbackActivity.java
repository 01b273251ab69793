/*
 * Lets the user type feedback. On send, the trimmed text is wrapped in an ACTION_SEND intent and
 * shown through a chooser, and the back button just finishes the activity.
 */
package com.liu.night.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.core.ToastUtil;

/**
 * A complaint or suggestion, handed on to an app that can send it.
 */
public class UserFeedbackActivity extends AppCompatActivity {

    private EditText feedbackEditText;

    /**
     * A launcher with no extras, since the screen needs nothing from its caller.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, UserFeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        feedbackEditText = findViewById(R.id.et);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFeedbackActivity.this.finish();
            }
        });
        findViewById(R.id.send_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimming first means input made only of spaces counts as empty, so it shows the toast
        // instead of sending.
        String text = feedbackEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(getString(R.string.feedback_empty));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lists the apps that handle plain text. The trimmed text travels in
        // EXTRA_TEXT.
        startActivity(Intent.createChooser(intent, getString(R.string.send)));
    }
}
