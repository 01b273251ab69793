package com.liu.night.phone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Shows the privacy policy text; MainActivity shows its policy dialog again on return.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity starts this for a result and decides what to show on return, so
                // finishing is all this needs to do.
                PrivacyPolicyActivity.this.finish();
            }
        });
    }
}
