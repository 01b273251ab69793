/*
 * Runs the launch splash screen. It shows an intro animation that depends on the build. If the
 * privacy flag in the night_mode preferences is not set, it leaves after a short delay; if it is
 * set, it checks permissions and then decides whether to show a splash ad. Every exit goes through
 * the handler: message 0 opens MainActivity in the main build and finishes the splash, and message
 * 1 does the same only while the activity is resumed. Ad callbacks, the popup's skip view and
 * onResume clear pending messages before posting, so a newer decision replaces an older one. A
 * launch counter saved in onDestroy drives the ad gate, and MyApplication checks the same counter
 * before it initializes the ad SDK.
 */
package com.liu.night.phone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import app.config.AdIdProvider;
import app.config.DateWindowChecker;

import app.core.FeatureFlags;
import app.core.PrefsStore;
import app.core.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends AppCompatActivity implements SplashADListener {

    private RelativeLayout adRootLayout;
    private FrameLayout adContainer;
    private TextView skipTextView;
    private TextView falseSkipTextView;
    private RelativeLayout adOverLayout;
    private ImageView midImageView, preImageView;
    private LinearLayout bottomLogoLayout;
    private TextView popupSkipTextView, popupTimeTextView;
    private ImageView handImageView, boatImageView;
    private View adBaseView;
    private PopupWindow adPopupWindow;
    private RelativeLayout phoneScreenLayout, protectEyeLayout;

    private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;


    /**
     * Set when the ad is tapped; onADDismissed and onResume read it to delay or trigger leaving
     * while the user comes back from the ad's page.
     */
    private boolean adClicked = false;
    /**
     * Starts true, so a message 1 posted before the first onResume does nothing; onResume clears
     * it and onPause sets it again.
     */
    private boolean paused = true;
    /**
     * Set in onDestroy; the ad callbacks that check it return early so they do not touch views
     * after the activity is gone.
     */
    private boolean destroyed = false;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 finishes the splash in every build, but only the main build opens
                // MainActivity first.
                case 0: {
                    if (FeatureFlags.isMainBuild()) {
                        Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else if (FeatureFlags.isAltBuild()) {
                    }

                    LoadingActivity.this.finish();
                }
                break;
                // Message 1 leaves only while resumed; when the user is still on the ad's page,
                // onResume handles the exit instead.
                case 1: {
                    if (! paused) {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(0);
                    }
                }
                break;
            }

        }
    };

    /**
     * Opened lazily; night_mode holds the privacy flag that MyApplication also reads at process
     * start.
     */
    SharedPreferences nightPrefs = null;

    /**
     * Fallback when no ad is shown: hides the ad area, reveals the middle image and replaces any
     * pending message with a message 0 delayed by getSplashDelay.
     */
    private void hideAdAndDelayMain() {
        adRootLayout.setVisibility(View.GONE);
        skipTextView.setVisibility(View.GONE);
        midImageView.setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, getSplashDelay());
    }

    /**
     * Increments the launch counter, where an absent value counts as 1, so the first call stores
     * 2; commit writes synchronously, so the value is saved before destroy finishes.
     */
    private void saveUseTimes() {
        initPrefs();
        int curUseTimes = prefs.getInt("CUR_USE_TIMES", 1) + 1;
        prefsEditor.putInt("CUR_USE_TIMES", curUseTimes);
        prefsEditor.commit();
    }

    /**
     * Collects the permissions still to request; with none it goes straight to the ad check,
     * otherwise the answer arrives in onRequestPermissionsResult with request code 1.
     */
    private void requestNeededPermissions() {
        List<String> permissionList = new ArrayList<String>();
        if (permissionList.size() == 0) {
            showAdIfEligible();
        } else {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            requestPermissions(permissions, 1);
        }
    }

    private void initNightPrefs() {
        if (nightPrefs == null) {
            nightPrefs = getSharedPreferences("night_mode", MODE_PRIVATE);
        }
    }

    /**
     * Opens SP_NAME once and keeps a single editor; it holds the launch counter that MyApplication
     * reads as well.
     */
    private void initPrefs() {
        if (prefs == null) {
            prefs = getSharedPreferences("SP_NAME", MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }
    }

    /**
     * The main build shows the phone-screen layout; the alt build shows the protect-eye layout
     * with a boat that swaps two frames every 600 ms without stopping while it slides across once
     * over 7 seconds.
     */
    private void showBoatAnimation() {
        if (FeatureFlags.isMainBuild()) {
            phoneScreenLayout.setVisibility(View.VISIBLE);
            protectEyeLayout.setVisibility(View.GONE);
        } else if (FeatureFlags.isAltBuild()) {
            phoneScreenLayout.setVisibility(View.GONE);
            protectEyeLayout.setVisibility(View.VISIBLE);

            AnimationDrawable animationDrawable = new AnimationDrawable();
            animationDrawable.setOneShot(false);
            Drawable drawable1 = getResources().getDrawable(R.drawable.boat_one);
            Drawable drawable2 = getResources().getDrawable(R.drawable.boat_two);
            animationDrawable.addFrame(drawable1, 600);
            animationDrawable.addFrame(drawable2, 600);

            boatImageView.setImageDrawable(animationDrawable);
            animationDrawable.start();

            boatImageView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.boat_translate);
            animation.setRepeatCount(0);
            animation.setDuration(7000);
            boatImageView.startAnimation(animation);
        }
    }

    /**
     * Clears the hand image's animation and drops the reference, so a second call does nothing.
     */
    private void clearHandAnimation() {
        if (handImageView != null) {
            handImageView.clearAnimation();
            handImageView = null;
        }
    }

    /**
     * Reveals the ad area and the skip label, then lets the SDK fill the container; results return
     * through this class's SplashADListener methods.
     */
    private void showSplashAd(Activity activity, ViewGroup container, String placementId, SplashADListener adListener, int fetchDelay) {
        adRootLayout.setVisibility(View.VISIBLE);
        skipTextView.setVisibility(View.VISIBLE);
        SplashAD splashAD = createSplashAd(activity, placementId, adListener, fetchDelay, "");
        splashAD.showAd(container);
    }

    /**
     * Returns 500 ms in both builds.
     */
    private long getSplashDelay() {
        if (FeatureFlags.isMainBuild()) {
            return 500;
        }
        return 500;
    }

    private void bindViews() {
        adRootLayout = findViewById(R.id.ad_whole_rl);
        adContainer = findViewById(R.id.ad_fl);
        skipTextView = findViewById(R.id.ad_skip_tv_new_ad_version);
        adOverLayout = findViewById(R.id.ad_over_rl);
        adBaseView = findViewById(R.id.ad_base_view);
        handImageView = findViewById(R.id.hand_iv);
        falseSkipTextView = findViewById(R.id.false_ad_skip_tv);
        preImageView = findViewById(R.id.ad_pre_iv);
        midImageView = findViewById(R.id.mid_iv);
        bottomLogoLayout = findViewById(R.id.ad_bottom_logo_ll);

        phoneScreenLayout = findViewById(R.id.app_phone_screen_rl);
        protectEyeLayout = findViewById(R.id.app_phone_protect_eye_rl);
        boatImageView = findViewById(R.id.boat_iv);
    }


    /**
     * True once the privacy flag in night_mode is set; it defaults to false when it has never been
     * written.
     */
    private boolean isPrivacyAccepted() {
        initNightPrefs();
        return nightPrefs.getBoolean("IS_SHOW_PRIVATE_POLICY", false);
    }


    /**
     * Dismisses only a popup that is showing and then drops the reference, so a call with no popup
     * does nothing.
     */
    private void dismissPopup() {
        if (adPopupWindow != null && adPopupWindow.isShowing()) {
            adPopupWindow.dismiss();
            adPopupWindow = null;
        }
    }

    /**
     * Leaves the skip label as a countdown display only; skipping goes through the popup's skip
     * view.
     */
    private void clearSkipClick(){
        skipTextView.setOnClickListener(null);
    }

    /**
     * The animation starts in either case; without the privacy flag the splash leaves after the
     * delay, and with it the flow goes through permissions to the ad check.
     */
    private void startSplashFlow() {
        showBoatAnimation();
        SharedPreferences sharedPreferences = getSharedPreferences("night_mode", MODE_PRIVATE);
        boolean isShowPrivate = sharedPreferences.getBoolean("IS_SHOW_PRIVATE_POLICY", false);
        if (!isShowPrivate) {
            handler.sendEmptyMessageDelayed(0, getSplashDelay());
        } else {
            requestPermissionsIfNeeded();
        }
    }

    /**
     * Each gate falls back to hideAdAndDelayMain. Example: a launch counter of 2, or a seekbar
     * count of 0, blocks the ad. Inside the date window the ad is always blocked. With the ad
     * preference off, a counter of 3 still blocks it, and from 4 the ad is allowed.
     */
    public void showAdIfEligible() {
        initPrefs();
        int curUseTimes = prefs.getInt("CUR_USE_TIMES", 1);
        if (curUseTimes <= 2 || PrefsStore.getInstance().getInt("SEEKBAR_USE_TIMES", 0) < 1) {
            hideAdAndDelayMain();
            return;
        }
        boolean isAdPrefShow = PrefsStore.getInstance().getBoolean("IS_SHOW_AD", true);
        boolean isInDate = DateWindowChecker.isInDateWindow();
        if (isInDate || (!isAdPrefShow && curUseTimes < 4)) {
            hideAdAndDelayMain();
            return;
        }
        // MyApplication sets this flag only if the counter gate passed when the process started,
        // so a gate that passes later in the same process still falls back here.
        if (MyApplication.adSdkInitialized) {
            showSplashAd(this, adContainer, AdIdProvider.getPlacementId(), this, 0);
            Log.e("AdShow", "show");
        } else {
            hideAdAndDelayMain();
            Log.e("AdShow", "false");
        }
    }

    /**
     * A null fetch delay is passed to the SplashAD constructor as 0.
     */
    protected SplashAD createSplashAd(Activity activity, String posId, SplashADListener adListener, Integer fetchDelay,
                                      String token) {

        return TextUtils.isEmpty(token) ? new SplashAD(activity, posId, adListener, fetchDelay != null ? fetchDelay : 0) :
                new SplashAD(activity, posId, adListener, fetchDelay != null ? fetchDelay : 0);
    }

    /**
     * Returns false at the first denied result; an empty array counts as all granted.
     */
    public boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onADClicked() {
        if (destroyed) {
            return;
        }
        adClicked = true;
    }

    /**
     * Hides the ad. After a tap it waits 500 ms and leaves through message 1 only if resumed;
     * otherwise it leaves at once.
     */
    @Override
    public void onADDismissed() {
        if (destroyed) {
            return;
        }
        adRootLayout.setVisibility(View.GONE);

        midImageView.setVisibility(View.VISIBLE);
        skipTextView.setVisibility(View.GONE);
        if (adClicked) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADLoaded(long l) {

    }

    /**
     * Once the ad is on screen, swaps the placeholder image for the bottom logo and lays the skip
     * popup over adBaseView.
     */
    @Override
    public void onADPresent() {
        if (!destroyed) {
            preImageView.setVisibility(View.GONE);
            bottomLogoLayout.setVisibility(View.VISIBLE);


            showPopup(adBaseView);
        }
    }

    /**
     * Shows the remaining time in whole seconds, rounded: 2600 ms shows 3 and 2400 ms shows 2; the
     * popup label updates only after showPopup has created it.
     */
    @Override
    public void onADTick(long millis) {
        if (!destroyed) {
            String format = String.format(getString(R.string.dynamic_ad_time), Math.round(millis / 1000f));
            skipTextView.setText(format);


            if (popupTimeTextView != null) {
                popupTimeTextView.setText(String.format(getString(R.string.digit_second), Math.round(millis/1000f)));
            }
        }

    }

    /**
     * The status bar style depends on the build; views must be bound before startSplashFlow,
     * because that flow and the ad callbacks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (FeatureFlags.isAltBuild()) {
            StatusBarUtil.setLightStatusBarDefault(LoadingActivity.this);
        }
        else if (FeatureFlags.isMainBuild()) {
            StatusBarUtil.setLightStatusBar(LoadingActivity.this, R.color.colorBackground);
        }

        setContentView(R.layout.activity_splash_screen);
        bindViews();
        startSplashFlow();

        clearSkipClick();
        destroyed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending messages are dropped first so no navigation runs after destroy; each destroyed
        // splash counts as one launch toward the ad gate.
        handler.removeCallbacksAndMessages(null);
        saveUseTimes();
        clearHandAnimation();
        destroyed = true;
        dismissPopup();
    }

    /**
     * No ad available: takes the same fallback as hideAdAndDelayMain, a delayed message 0.
     */
    @Override
    public void onNoAD(AdError error) {
        adRootLayout.setVisibility(View.GONE);

        midImageView.setVisibility(View.VISIBLE);
        skipTextView.setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, getSplashDelay());
    }

    /**
     * Analytics pause and resume are reported only once the privacy flag is set, because
     * MyApplication sets up analytics only then.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isPrivacyAccepted()) {
            MobclickAgent.onPause(this);
        }
        paused = true;
    }

    /**
     * Request code 1 comes from requestNeededPermissions; a denial only adds a toast, and the ad
     * check runs either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (allGranted(grantResults)) {
                    showAdIfEligible();
                } else {
                    showToast(getString(R.string.permission_fail_for_ad));
                    showAdIfEligible();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPrivacyAccepted()) {
            MobclickAgent.onResume(this);
        }

        paused = false;

        // Coming back from a tapped ad leaves at once instead of waiting for the delayed message
        // 1.
        if (adClicked) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Inflates the pop_ad overlay at the screen's pixel width and match-parent height, anchored
     * under the given view and neither focusable nor touchable outside. Its skip view leaves at
     * once, and its time view is kept for onADTick.
     */
    public void showPopup(View parent) {


        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;


        RelativeLayout wholeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pop_ad, null);
        popupSkipTextView = wholeLayout.findViewById(R.id.skip_tv);
        popupTimeTextView = wholeLayout.findViewById(R.id.time_tv);


        adPopupWindow = new PopupWindow(parent);

        adPopupWindow.setTouchable(true);
        popupSkipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(0);
            }
        });

        adPopupWindow.setWidth(width);
        adPopupWindow.setHeight(height);
        adPopupWindow.setOutsideTouchable(false);
        adPopupWindow.setFocusable(false);
        adPopupWindow.setContentView(wholeLayout);

        adPopupWindow.showAsDropDown(parent, 0, 0);
        adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }

        });
    }

    /**
     * Runtime permissions exist only from Android M; older versions go straight to the ad check.
     */
    public void requestPermissionsIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestNeededPermissions();
        } else {
            showAdIfEligible();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
