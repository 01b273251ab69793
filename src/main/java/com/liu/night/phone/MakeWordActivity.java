/*
 * Lets the user edit one text stored under Word in the night_mode preferences. onCreate loads the
 * saved text into the field with the cursor at its end. Save trims and commits the text, sets
 * RESULT_OK and finishes; back finishes without setting a result. The reward video listener
 * callbacks have empty bodies, except onADLoad.
 */
package com.liu.night.phone;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import app.core.StatusBarUtil;
import app.core.FeatureFlags;

public class MakeWordActivity extends AppCompatActivity implements RewardVideoADListener {

    private ImageView backImageView;
    private TextView saveTextView, clearTextView;
    private EditText wordEditText;
    RewardVideoAD rewardVideoAd;

    SharedPreferences prefs = null;
    SharedPreferences.Editor prefsEditor = null;

    private RelativeLayout wholeLayout;

    /**
     * Opens night_mode once and keeps one editor; onCreate and saveWord both call this before
     * using prefs.
     */
    private void initPrefs() {
        if (prefs == null) {
            prefs = getSharedPreferences("night_mode", MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }
    }

    /**
     * Leading and trailing spaces are trimmed before saving, and commit writes synchronously
     * before the activity finishes with RESULT_OK.
     */
    private void saveWord() {
        initPrefs();
        String word = wordEditText.getText().toString().trim();
        prefsEditor.putString("Word", word);
        prefsEditor.commit();
        setResult(RESULT_OK);
        MakeWordActivity.this.finish();
    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onADClose() {

    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onADLoad() {
        rewardVideoAd.hasShown();
    }

    @Override
    public void onADShow() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (FeatureFlags.isAltBuild()) {
            StatusBarUtil.setLightStatusBarDefault(MakeWordActivity.this);
        }

        setContentView(R.layout.activity_make_word);
        wholeLayout = findViewById(R.id.whole_rl);
        backImageView = findViewById(R.id.back_iv);
        saveTextView = findViewById(R.id.save_tv);
        clearTextView = findViewById(R.id.clear_tv);
        wordEditText = findViewById(R.id.et);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MakeWordActivity.this.finish();
            }
        });
        // Clear empties the field and saves at once, so it stores an empty text and closes the
        // screen.
        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordEditText.setText("");

                saveWord();
            }
        });
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWord();
            }
        });

        initPrefs();
        String word = prefs.getString("Word", "");
        wordEditText.setText(word);
        // A selection at the text length puts the cursor after the loaded text; with the empty
        // default it sits at 0.
        wordEditText.setSelection(word.length());
        wordEditText.requestFocus();

        // Only the alt build restyles the background, the field's background and its text colour.
        if (FeatureFlags.isAltBuild()) {
            wholeLayout.setBackgroundColor(getResources().getColor(R.color.color_dae2e9));
            wordEditText.setBackgroundResource(R.drawable.bg_adjust_last);
            wordEditText.setTextColor(getResources().getColor(R.color.color_555555));
        }
    }

    @Override
    public void onError(AdError adError) {

    }

    /**
     * The analytics session is paused and resumed here with no privacy check.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onReward(Map<String, Object> map) {

    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onVideoComplete() {

    }
}
