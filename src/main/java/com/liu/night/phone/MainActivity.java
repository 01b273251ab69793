/*
 * Tints the screen through NightModeService. The filter color (red, green, blue and alpha) and an
 * optional decoration drawable are kept in the private "night_mode" preferences. Every change is
 * copied into the service's static fields, and then the service is started. Preset modes, a color
 * picker, four decoration icons and four seek bars all lead into applyFilter. On API 23 and above,
 * each path that would touch the overlay first checks the draw-over-other-apps permission and
 * shows a settings prompt when it is missing. The screen also hosts two sound grids that share one
 * MusicPlayer, plus torch, dialogs, store links and exit-count prompts driven by PrefsStore
 * counters.
 */
package com.liu.night.phone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.liu.night.phone.view.AutoExpandGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import app.core.AppStoreUtil;
import app.core.FeatureFlags;
import app.core.MusicPlayer;
import app.core.PrefsStore;
import app.core.ShareUtil;
import app.core.StatusBarUtil;
import app.core.TorchController;
import app.core.ToastUtil;
import app.data.ThinkPicData;
import app.model.ThinkItem;
import app.ui.adapter.ThinkItemAdapter;
import app.ui.dialog.ColorTestDialog;
import app.ui.dialog.InformDialog;
import app.ui.dialog.TabooDialog;

/**
 * The activity implements the seek bar and click listener interfaces itself, so every bound view
 * reports to the single onProgressChanged and onClick below.
 */
public class MainActivity extends AppCompatActivity
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * The start/stop button. Its text doubles as the on/off state: onToggleClicked reads it, and
     * startNightService, stopNightService and showPermissionDialog rewrite it.
     */
    private TextView openCloseButton;
    /**
     * Holds only the overlay-permission prompt. Repeated requests reuse a prompt that is already
     * showing, and the policy refusal path can dismiss it.
     */
    private AlertDialog alertDialog = null;
    SeekBar redSeekBar, greenSeekBar, blueSeekBar, alphaSeekBar;
    /**
     * Current filter channels, each from 0 to 255 to match the seek bar maximum. They are copied
     * into preferences and NightModeService on every apply.
     */
    int red, green, blue, alpha;
    TextView redText, greenText, blueText, alphaText;

    /**
     * Opened lazily by initPrefs. One shared editor is reused for every write, so each write path
     * calls commit itself.
     */
    SharedPreferences prefs = null;
    SharedPreferences.Editor prefsEditor = null;

    private LinearLayout classicLayout, ancientLayout, settingSunLayout, springGreenLayout;
    private ImageView classicIcon, ancientIcon, settingSunIcon, springGreenIcon;
    private ImageView colorSelectIcon, colorSelectTagIcon;

    private ImageView bambooIcon, lotusIcon, plumBlossomIcon, orchidIcon;
    private LinearLayout recommendAppLayout;
    private LinearLayout recommendSmallSleepLayout, recommendFourQuadLayout;
    private TextView intellectRemindText;
    private ThinkItemAdapter thinkSleepAdapter, wakeUpAdapter;
    private AutoExpandGridView thinkSleepGrid, wakeUpGrid;
    private LinearLayout torchLayout, testLayout, undoLayout;
    private Button wordButton;
    private LinearLayout wordLayout;
    private TextView privacyPolicyText;
    private TextView complaintReportText;
    private TextView informSetButton;
    /**
     * Drawable id of the chosen decoration, or -1 for none. It is written to preferences and
     * NightModeService together with the color.
     */
    private int decorResId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FeatureFlags.isMainBuild()) {
            StatusBarUtil.setLightStatusBar(this, R.color.colorBackground);
        }
        setContentView(R.layout.activity_main);
        // The order matters. Views are bound before the seek bars are filled, and listeners are
        // attached only after initSeekBars, so its setProgress calls don't trigger applyFilter.
        // checkStartup may then apply the stored mode, and the policy dialog comes last, on top of
        // any permission prompt.
        bindViews();
        initSeekBars();
        bindClickListeners();
        checkStartup();
        showPolicyDialog();
    }

    /**
     * A read-only check of the consent flag that the policy dialog's agree button commits. It
     * calls initPrefs so it works whichever lifecycle callback reaches it first.
     */
    private boolean isPolicyAccepted() {
        initPrefs();
        return prefs.getBoolean("IS_SHOW_PRIVATE_POLICY", false);
    }

    /**
     * Persists the four channels and the decoration, copies them into NightModeService's static
     * fields and starts the service. Without the overlay permission on API 23+, nothing is stored
     * and the permission prompt is shown instead.
     */
    private void applyFilter() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                showPermissionDialog();
                return;
            }
        }
        prefsEditor.putInt("red", red);
        prefsEditor.putInt("green", green);
        prefsEditor.putInt("blue", blue);
        prefsEditor.putInt("alpha", alpha);
        prefsEditor.putInt("decor_res_id", decorResId);
        // The static fields are assigned before startNightService sends the start request, so the
        // new values are in place by then.
        NightModeService.red = red;
        NightModeService.green = green;
        NightModeService.blue = blue;
        NightModeService.alpha = alpha;
        NightModeService.decorResId = decorResId;
        Log.e("asd", red + " " + NightModeService.red);
        // commit writes synchronously, and all five puts above go out in this single commit.
        prefsEditor.commit();
        startNightService();
    }

    /**
     * Turns the filter on when the button shows the start label and off otherwise. It records the
     * choice in the activity intent and hands over to startOrStopService.
     */
    private void onToggleClicked() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                showPermissionDialog();
                return;
            }
        }
        // In this class the button text is only ever set to the start or stop string, so any text
        // other than start counts as running.
        if (openCloseButton.getText().toString().equals(getResources().getString(R.string.start))) {
            setOpenFlag(Boolean.TRUE);
        } else {
            setOpenFlag(Boolean.FALSE);
        }
    }

    private void setOpenFlag(Boolean open) {
        // The flag is stored on the activity's own intent extras, where startOrStopService reads
        // it back with a default of true.
        getIntent().putExtra("IS_OPEN", open);
        startOrStopService();
    }

    /**
     * Opens a color picker that starts at Color.RED. A picked color switches to custom mode and
     * replaces only the three color channels before applying; the current alpha is kept.
     */
    private void showColorPicker() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                showPermissionDialog();
                return;
            }
        }
        ColorPickerDialog.ColorPickListener listener = new ColorPickerDialog.ColorPickListener() {
            @Override
            public void onColorPicked(int pickedColor) {
                // The mode is committed first so that a later applyStoredMode replays the custom
                // color.
                prefsEditor.putString("key_mode", "mode_define").commit();
                clearModeBackgrounds();
                red = Color.red(pickedColor);
                green = Color.green(pickedColor);
                blue = Color.blue(pickedColor);
                // clearModeBackgrounds has just set the custom-mode tag to the error icon, so this
                // switches it back to mark custom mode as active.
                colorSelectTagIcon.setImageResource(R.drawable.ic_right);
                applyFilter();
                MobclickAgent.onEvent(MainActivity.this, "filter_set");
            }
        };

        new ColorPickerDialog(this, Color.RED, getString(R.string.color_select), listener).show();
    }

    /**
     * Every preset setter follows the same steps: permission check, commit its key_mode value so
     * applyStoredMode can replay it, clear and re-highlight the mode icons, set fixed channels,
     * then apply. Alpha is left unchanged.
     */
    private void setAncientMode() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                showPermissionDialog();
                return;
            }
        }
        prefsEditor.putString("key_mode", "mode_ancient").commit();
        clearModeBackgrounds();
        ancientIcon.setBackgroundResource(R.drawable.mode_change_btn_bg);
        // This preset uses red 90, green 60 and blue 26.
        red = 90;
        green = 60;
        blue = 26;
        applyFilter();
    }

    private void setClassicMode() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                showPermissionDialog();
                return;
            }
        }
        prefsEditor.putString("key_mode", "mode_classic").commit();
        clearModeBackgrounds();
        classicIcon.setBackgroundResource(R.drawable.mode_change_btn_bg);
        // All three color channels are zero; the current alpha is kept.
        red = 0;
        green = 0;
        blue = 0;
        applyFilter();
    }

    /**
     * Custom mode reuses the last committed channels instead of a fixed color. Because applyFilter
     * writes red, green and blue on every apply, these are whatever the most recent apply stored,
     * from any mode.
     */
    private void setDefineMode() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                showPermissionDialog();
                return;
            }
        }
        prefsEditor.putString("key_mode", "mode_define").commit();
        clearModeBackgrounds();
        // Same tag reset as in the picker callback, since clearModeBackgrounds just switched it to
        // the error icon.
        colorSelectTagIcon.setImageResource(R.drawable.ic_right);
        red = prefs.getInt("red", 0);
        green = prefs.getInt("green", 0);
        blue = prefs.getInt("blue", 0);
        applyFilter();
    }

    private void setSunMode() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                showPermissionDialog();
                return;
            }
        }
        prefsEditor.putString("key_mode", "mode_setting_sun").commit();
        clearModeBackgrounds();
        settingSunIcon.setBackgroundResource(R.drawable.mode_change_btn_bg);
        // In decimal: red 48, green 0, blue 8.
        red = 0x30;
        green = 0x00;
        blue = 0x08;
        applyFilter();
    }

    private void setSpringGreenMode() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                showPermissionDialog();
                return;
            }
        }
        prefsEditor.putString("key_mode", "mode_spring_green").commit();
        clearModeBackgrounds();
        springGreenIcon.setBackgroundResource(R.drawable.mode_change_btn_bg);
        // In decimal: red 63, green 70, blue 25.
        red = 0x3f;
        green = 0x46;
        blue = 0x19;
        applyFilter();
    }

    /**
     * The decoration setters mirror the mode setters: permission check, commit key_decor,
     * highlight one of the four icons, set decorResId, then apply with the current color.
     */
    private void setBambooDecor() {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            showPermissionDialog();
            return;
        }
        prefsEditor.putString("key_decor", "decor_bamboo").commit();
        clearDecorBackgrounds();
        bambooIcon.setBackgroundResource(R.drawable.mode_change_btn_bg);
        decorResId = R.drawable.bamboo;
        applyFilter();
    }

    private void setLotusDecor() {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            showPermissionDialog();
            return;
        }
        prefsEditor.putString("key_decor", "decor_lotus").commit();
        clearDecorBackgrounds();
        lotusIcon.setBackgroundResource(R.drawable.mode_change_btn_bg);
        decorResId = R.drawable.lotus;
        applyFilter();
    }

    private void setOrchidDecor() {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            showPermissionDialog();
            return;
        }
        prefsEditor.putString("key_decor", "decor_orchid").commit();
        clearDecorBackgrounds();
        orchidIcon.setBackgroundResource(R.drawable.mode_change_btn_bg);
        decorResId = R.drawable.orchid;
        applyFilter();
    }

    private void setPlumBlossomDecor() {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            showPermissionDialog();
            return;
        }
        prefsEditor.putString("key_decor", "decor_plum_blossom").commit();
        clearDecorBackgrounds();
        plumBlossomIcon.setBackgroundResource(R.drawable.mode_change_btn_bg);
        decorResId = R.drawable.plum_blossom;
        applyFilter();
    }

    /**
     * Removes the decoration by storing decor_none and -1. onClick reaches this when the tapped
     * icon is already the stored decoration, which makes each icon a toggle.
     */
    private void clearDecor() {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            showPermissionDialog();
            return;
        }
        prefsEditor.putString("key_decor", "decor_none").commit();
        clearDecorBackgrounds();
        decorResId = -1;
        applyFilter();
    }

    /**
     * Only restores the highlight from key_decor; decor_none or any unknown value leaves all four
     * icons clear. It neither changes decorResId nor applies anything.
     */
    private void restoreDecorSelection() {
        clearDecorBackgrounds();
        String decorKey = prefs.getString("key_decor", "decor_none");
        switch (decorKey) {
            case "decor_bamboo":
                bambooIcon.setBackgroundResource(R.drawable.mode_change_btn_bg);
                break;
            case "decor_lotus":
                lotusIcon.setBackgroundResource(R.drawable.mode_change_btn_bg);
                break;
            case "decor_plum_blossom":
                plumBlossomIcon.setBackgroundResource(R.drawable.mode_change_btn_bg);
                break;
            case "decor_orchid":
                orchidIcon.setBackgroundResource(R.drawable.mode_change_btn_bg);
                break;
            default:
                break;
        }
    }

    /**
     * Replays the saved state. decorResId is loaded first because every mode setter ends in
     * applyFilter, which writes decorResId; without this step the initial -1 would overwrite the
     * saved decoration. A missing or unknown key_mode falls back to classic.
     */
    private void applyStoredMode() {
        decorResId = prefs.getInt("decor_res_id", -1);
        restoreDecorSelection();
        String lastMode = prefs.getString("key_mode", "mode_classic");
        switch (lastMode) {
            case "mode_ancient":
                setAncientMode();
                break;
            case "mode_classic":
                setClassicMode();
                break;
            case "mode_define":
                setDefineMode();
                break;
            case "mode_setting_sun":
                setSunMode();
                break;
            case "mode_spring_green":
                setSpringGreenMode();
                break;
            default:
                setClassicMode();
                break;
        }
    }

    /**
     * Builds one item per entry of ThinkPicData.picTitles. picRawIds and picThumbIds must be at
     * least as long, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void initThinkSleepGrid() {
        List<ThinkItem> items = new ArrayList<>();
        for (int i = 0; i < ThinkPicData.picTitles.length; i++) {
            ThinkItem item = new ThinkItem();
            item.label = ThinkPicData.picTitles[i];
            item.soundRes = ThinkPicData.picRawIds[i];
            item.thumbRes = ThinkPicData.picThumbIds[i];
            items.add(item);
        }
        thinkSleepAdapter = new ThinkItemAdapter(this, items);
        thinkSleepGrid.setAdapter(thinkSleepAdapter);
        thinkSleepGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onThinkSleepItemClick(position);
            }
        });
    }

    /**
     * Unlike the other grid, the count is fixed at 5, so musicTitles, musicRawIds and
     * wakeUpThumbIds each need at least five entries.
     */
    private void initWakeUpGrid() {
        List<ThinkItem> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ThinkItem item = new ThinkItem();
            item.label = ThinkPicData.musicTitles[i];
            item.soundRes = ThinkPicData.musicRawIds[i];
            item.thumbRes = ThinkPicData.wakeUpThumbIds[i];
            items.add(item);
        }
        wakeUpAdapter = new ThinkItemAdapter(this, items);
        wakeUpGrid.setAdapter(wakeUpAdapter);
        wakeUpGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onWakeUpItemClick(position);
            }
        });
    }

    /**
     * Fills the seek bars from preferences. ensureDefaultColor runs first, so a fresh install
     * starts at alpha 192. The label shows that as 75 % (192 * 100 / 255 = 75.29, truncated).
     */
    private void initSeekBars() {
        redSeekBar.setMax(255);
        blueSeekBar.setMax(255);
        greenSeekBar.setMax(255);
        alphaSeekBar.setMax(255);
        initPrefs();
        ensureDefaultColor();
        red = prefs.getInt("red", 0);
        blue = prefs.getInt("blue", 0);
        green = prefs.getInt("green", 0);
        alpha = prefs.getInt("alpha", 0);
        redSeekBar.setProgress(red);
        blueSeekBar.setProgress(blue);
        greenSeekBar.setProgress(green);
        alphaSeekBar.setProgress(alpha);
        redText.setText(channelToPercent(red) + " %");
        blueText.setText(channelToPercent(blue) + " %");
        greenText.setText(channelToPercent(green) + " %");
        alphaText.setText(channelToPercent(alpha) + " %");
        // Only the channels are seeded here; decorResId reaches the service later, through
        // applyFilter.
        NightModeService.red = red;
        NightModeService.green = green;
        NightModeService.blue = blue;
        NightModeService.alpha = alpha;
        initThinkSleepGrid();
        initWakeUpGrid();
    }

    private void showColorTestDialog() {
        ColorTestDialog dialog = new ColorTestDialog();
        dialog.show(getSupportFragmentManager(), "ColorTestDialog");
    }

    private void showInformSetDialog() {
        InformDialog dialog = new InformDialog();
        dialog.show(getSupportFragmentManager(), "InformSetDialog");
    }

    private void noop() {
    }

    /**
     * Prompts for the overlay permission. The button is reset to the start label first because no
     * filter can run without the permission. A prompt that is already showing is reused rather
     * than stacking a second one.
     */
    private void showPermissionDialog() {
        openCloseButton.setText(getString(R.string.start));
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.need_right)
                .setMessage(R.string.opne_right_intro)
                .setPositiveButton(R.string.goto_open_right, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The answer is remembered in PrefsStore, and checkStartup stops prompting
                        // automatically once either flag is set. Request code 1 brings the result
                        // back to onActivityResult.
                        PrefsStore.getInstance().putBoolean("RIGHT_GO_OPEN", true);
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.now_no_open, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsStore.getInstance().putBoolean("RIGHT_NOW_NOT_OPEN", true);
                        dialog.cancel();
                        Toast.makeText(MainActivity.this, getString(R.string.right_not_open), Toast.LENGTH_LONG).show();
                    }
                })
                .create();
        // A touch outside won't dismiss the prompt, but the back key still can.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Shown by onBackPressed. The positive button records the share flag before sharing so the
     * prompt is not offered again, and the negative button closes the activity.
     */
    private void showShareDialog() {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.come_from_developer))
                .setMessage(getString(R.string.share_dialog_txt))
                .setPositiveButton(getString(R.string.share_friend_circle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PrefsStore.getInstance().putBoolean("IS_SHARED_TO_FRIEND_CIRCLE", true);
                        ShareUtil.shareImageSafely(MainActivity.this);
                    }
                })
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.quit_app), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Counterpart of the share prompt, used on even multiples of 7 exits. The praise flag is
     * stored before the store page opens, so this prompt stops appearing too.
     */
    private void showPraiseDialog() {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.come_from_developer))
                .setMessage(getString(R.string.praise_dialog_txt))
                .setPositiveButton(getString(R.string.go_praise), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PrefsStore.getInstance().putBoolean("IS_PRAISED_IN_APP_STORE", true);
                        AppStoreUtil.openOwnAppStore(MainActivity.this);
                    }
                })
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.quit_app), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Consent gate shown until the agree button commits IS_SHOW_PRIVATE_POLICY. Neither back nor
     * an outside touch can dismiss it, so the user must pick one of the three buttons.
     */
    private void showPolicyDialog() {
        initPrefs();
        if (prefs.getBoolean("IS_SHOW_PRIVATE_POLICY", false)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.conceal_policy_read_first)
                .setMessage(R.string.conceal_policy_detail_new)
                .setPositiveButton(R.string.conceal_policy_read, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reading the policy closes the dialog. Request code 3 makes
                        // onActivityResult show it again on return, and this repeats until the
                        // user agrees.
                        openPrivacyPolicy();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.policy_agree, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefsEditor.putBoolean("IS_SHOW_PRIVATE_POLICY", true);
                        prefsEditor.commit();
                        dialog.cancel();
                    }
                })
                .setNeutralButton(R.string.policy_not_agree, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // onCreate can show the permission prompt alongside this dialog, so it is
                        // dismissed before the activity finishes.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        ToastUtil.showToast(getString(R.string.only_agree_use));
                        MainActivity.this.finish();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reads IS_OPEN with a default of true. True replays the stored mode, which ends in starting
     * the service; false stops the service.
     */
    private void startOrStopService() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                showPermissionDialog();
                return;
            }
        }
        if (getIntent().getBooleanExtra("IS_OPEN", true)) {
            applyStoredMode();
        } else {
            stopNightService();
        }
    }

    /**
     * Both starting and stopping set the AppCompat default night mode to MODE_NIGHT_NO.
     */
    private void startNightService() {
        startService(new Intent(this, NightModeService.class));
        openCloseButton.setText(getResources().getString(R.string.stop));
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private void stopNightService() {
        stopService(new Intent(this, NightModeService.class));
        openCloseButton.setText(getResources().getString(R.string.start));
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Opens the preferences once; later calls keep the same instance and editor. Methods that read
     * prefs rely on this having run, and onCreate ensures that through initSeekBars.
     */
    private void initPrefs() {
        if (prefs == null) {
            prefs = getSharedPreferences("night_mode", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }
    }

    private void checkStartup() {
        // The overlay permission dialog is shown on startup only until the user has answered it once.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            // Without the permission, a user who has never answered the prompt gets it now, and
            // nothing else in this method runs.
            boolean goOpen = PrefsStore.getInstance().getBoolean("RIGHT_GO_OPEN", false);
            boolean nowNot = PrefsStore.getInstance().getBoolean("RIGHT_NOW_NOT_OPEN", false);
            if (!goOpen && !nowNot) {
                showPermissionDialog();
                return;
            }
        }
        // Without the permission, a user who has already answered is not prompted again, and the
        // stored mode is not applied either.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            boolean goOpen = PrefsStore.getInstance().getBoolean("RIGHT_GO_OPEN", false);
            boolean nowNot = PrefsStore.getInstance().getBoolean("RIGHT_NOW_NOT_OPEN", false);
            if (goOpen || nowNot) {
                return;
            }
        }
        // Reached only with the permission, or below API 23. IS_OPEN defaults to true, so a normal
        // launch replays the stored mode.
        if (getIntent().getBooleanExtra("IS_OPEN", true)) {
            applyStoredMode();
        } else {
            stopNightService();
        }
    }

    /**
     * Request code 3 brings the user back to the consent dialog through onActivityResult.
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivityForResult(intent, 3);
    }

    /**
     * Integer percentage of a 0 to 255 channel, truncated. For example, 255 gives 100, 128 gives
     * 12800 / 255 = 50, and 0 gives 0.
     */
    private int channelToPercent(int value) {
        return (value * 100) / 255;
    }

    /**
     * When all four stored channels read 0, including when none are stored yet, this writes a
     * default of alpha 192 with no color. A saved all-zero color is therefore replaced in the same
     * way.
     */
    private void ensureDefaultColor() {
        if (prefs.getInt("red", 0) == 0
                && prefs.getInt("green", 0) == 0
                && prefs.getInt("blue", 0) == 0
                && prefs.getInt("alpha", 0) == 0) {
            prefsEditor.putInt("red", 0).commit();
            prefsEditor.putInt("green", 0).commit();
            prefsEditor.putInt("blue", 0).commit();
            prefsEditor.putInt("alpha", 192).commit();
        }
    }

    /**
     * Every id must exist in activity_main, because bindClickListeners and the setters use these
     * views without null checks.
     */
    private void bindViews() {
        openCloseButton = findViewById(R.id.open_close_btn);
        redSeekBar = findViewById(R.id.sb_red);
        blueSeekBar = findViewById(R.id.sb_blue);
        greenSeekBar = findViewById(R.id.sb_green);
        alphaSeekBar = findViewById(R.id.sb_alpha);
        redText = findViewById(R.id.val_red);
        greenText = findViewById(R.id.val_green);
        blueText = findViewById(R.id.val_blue);
        alphaText = findViewById(R.id.val_alpha);
        classicLayout = findViewById(R.id.classic_ll);
        ancientLayout = findViewById(R.id.ancient_ll);
        settingSunLayout = findViewById(R.id.setting_sun_ll);
        springGreenLayout = findViewById(R.id.spring_green_ll);
        classicIcon = findViewById(R.id.classic_iv);
        ancientIcon = findViewById(R.id.ancient_iv);
        settingSunIcon = findViewById(R.id.setting_sun_iv);
        springGreenIcon = findViewById(R.id.spring_green_iv);
        colorSelectIcon = findViewById(R.id.color_select_iv);
        colorSelectTagIcon = findViewById(R.id.color_select_tag_iv);
        bambooIcon = findViewById(R.id.bamboo_iv);
        lotusIcon = findViewById(R.id.lotus_iv);
        orchidIcon = findViewById(R.id.orchid_iv);
        plumBlossomIcon = findViewById(R.id.plum_blossom_iv);
        wordButton = findViewById(R.id.word_btn);
        wordLayout = findViewById(R.id.word_ll);
        recommendAppLayout = findViewById(R.id.recommend_app_ll);
        thinkSleepGrid = findViewById(R.id.think_sleep_agv);
        wakeUpGrid = findViewById(R.id.wake_up_brain_nurse_agv);
        intellectRemindText = findViewById(R.id.intellect_remind_tv);
        recommendSmallSleepLayout = findViewById(R.id.recommend_small_sleep_ll);
        recommendFourQuadLayout = findViewById(R.id.recommend_four_quad_ll);
        wordLayout = findViewById(R.id.word_ll);
        torchLayout = findViewById(R.id.torch_ll);
        testLayout = findViewById(R.id.test_ll);
        undoLayout = findViewById(R.id.undo_ll);
        informSetButton = findViewById(R.id.inform_set_btn);
        privacyPolicyText = findViewById(R.id.private_policy_tv);
        complaintReportText = findViewById(R.id.complaint_report_tv);
    }

    /**
     * Every view reports to this activity's onClick or seek bar callbacks. This must run after
     * initSeekBars so the initial setProgress calls are not treated as changes.
     */
    private void bindClickListeners() {
        classicLayout.setOnClickListener(this);
        ancientLayout.setOnClickListener(this);
        settingSunLayout.setOnClickListener(this);
        springGreenLayout.setOnClickListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        redSeekBar.setOnSeekBarChangeListener(this);
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueSeekBar.setOnSeekBarChangeListener(this);
        openCloseButton.setOnClickListener(this);
        colorSelectIcon.setOnClickListener(this);
        bambooIcon.setOnClickListener(this);
        lotusIcon.setOnClickListener(this);
        orchidIcon.setOnClickListener(this);
        plumBlossomIcon.setOnClickListener(this);
        wordButton.setOnClickListener(this);
        recommendAppLayout.setOnClickListener(this);
        intellectRemindText.setOnClickListener(this);
        colorSelectTagIcon.setOnClickListener(this);
        recommendSmallSleepLayout.setOnClickListener(this);
        recommendFourQuadLayout.setOnClickListener(this);
        wordLayout.setOnClickListener(this);
        torchLayout.setOnClickListener(this);
        testLayout.setOnClickListener(this);
        undoLayout.setOnClickListener(this);
        informSetButton.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        complaintReportText.setOnClickListener(this);
    }

    /**
     * Toggles one sound. Tapping the playing item stops it. Tapping another item clears the
     * playing mark in both grids, stops whatever MusicPlayer is playing and starts the new sound
     * with false as the third argument.
     */
    private void onThinkSleepItemClick(int position) {
        MobclickAgent.onEvent(this, "music_play");
        ThinkItem item = thinkSleepAdapter.getItems().get(position);
        if (item.playing) {
            item.playing = false;
            MusicPlayer.getInstance().stop();
        } else {
            clearPlayingState();
            item.playing = true;
            MusicPlayer.getInstance().stop();
            MusicPlayer.getInstance().play(this, item.soundRes, false);
        }
        refreshGrids();
    }

    /**
     * The same toggle as the other grid, but it passes true as the third play argument.
     */
    private void onWakeUpItemClick(int position) {
        MobclickAgent.onEvent(this, "music_play");
        ThinkItem item = wakeUpAdapter.getItems().get(position);
        if (item.playing) {
            item.playing = false;
            MusicPlayer.getInstance().stop();
        } else {
            clearPlayingState();
            item.playing = true;
            MusicPlayer.getInstance().stop();
            MusicPlayer.getInstance().play(this, item.soundRes, true);
        }
        refreshGrids();
    }

    /**
     * Both grids are cleared because the item currently playing may belong to either one.
     */
    private void clearPlayingState() {
        clearPlayingFlag(thinkSleepAdapter.getItems());
        clearPlayingFlag(wakeUpAdapter.getItems());
    }

    /**
     * Clears the first playing item found and stops scanning. The click handlers mark only one
     * item at a time across both grids.
     */
    private void clearPlayingFlag(List<ThinkItem> items) {
        for (ThinkItem item : items) {
            if (item.playing) {
                item.playing = false;
                return;
            }
        }
    }

    /**
     * Both adapters are notified because a playing flag in either grid may have changed.
     */
    private void refreshGrids() {
        thinkSleepAdapter.notifyDataSetChanged();
        wakeUpAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == alphaSeekBar) {
            alpha = progress;
        }
        if (seekBar == redSeekBar) {
            red = progress;
        }
        if (seekBar == blueSeekBar) {
            blue = progress;
        }
        if (seekBar == greenSeekBar) {
            green = progress;
        }
        redText.setText(channelToPercent(red) + " %");
        blueText.setText(channelToPercent(blue) + " %");
        greenText.setText(channelToPercent(green) + " %");
        alphaText.setText(channelToPercent(alpha) + " %");
        applyFilter();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Counts touches on the bars, not value changes.
        countSeekBarUse();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies once more when the finger lifts, after the per-step applies during the drag.
        applyFilter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 is the overlay permission screen, 2 is MakeWordActivity and 3 is the
        // privacy policy page.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    applyStoredMode();
                } else {
                    Toast.makeText(this, getString(R.string.right_not_open), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Only a RESULT_OK from the word screen restarts the service; any other result changes
            // nothing.
            startNightService();
        } else if (requestCode == 3) {
            showPolicyDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // MAIN_DESTROY_TIMES is raised in onDestroy. On multiples of 7, odd counts (7, 21, 35)
        // offer the share prompt until the user has shared, and even counts (14, 28) offer the
        // praise prompt until the user has praised. Otherwise, including a count of 0, back
        // behaves normally.
        int exitTimes = PrefsStore.getInstance().getInt("MAIN_DESTROY_TIMES", 0);
        boolean isShared = PrefsStore.getInstance().getBoolean("IS_SHARED_TO_FRIEND_CIRCLE", false);
        if (exitTimes > 0 && exitTimes % 7 == 0 && exitTimes % 2 == 1 && !isShared) {
            showShareDialog();
        } else {
            boolean isPraised = PrefsStore.getInstance().getBoolean("IS_PRAISED_IN_APP_STORE", false);
            if (exitTimes > 0 && exitTimes % 7 == 0 && exitTimes % 2 == 0 && !isPraised) {
                showPraiseDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The mode layouts log mode_change before switching. Tapping the custom-mode tag icon
        // cancels the custom filter by switching to classic mode.
        switch (v.getId()) {
            case R.id.open_close_btn:
                onToggleClicked();
                break;
            case R.id.classic_ll:
                MobclickAgent.onEvent(this, "mode_change");
                setClassicMode();
                break;
            case R.id.ancient_ll:
                MobclickAgent.onEvent(this, "mode_change");
                setAncientMode();
                break;
            case R.id.setting_sun_ll:
                MobclickAgent.onEvent(this, "mode_change");
                setSunMode();
                break;
            case R.id.spring_green_ll:
                MobclickAgent.onEvent(this, "mode_change");
                setSpringGreenMode();
                break;
            case R.id.color_select_iv:
                showColorPicker();
                break;
            case R.id.color_select_tag_iv:
                MobclickAgent.onEvent(this, "filter_cancel");
                setClassicMode();
                break;
            case R.id.bamboo_iv:
                // Each decoration icon toggles. If it is already the stored decoration it is
                // cleared; otherwise it replaces the current one.
                if ("decor_bamboo".equals(prefs.getString("key_decor", "decor_none"))) {
                    clearDecor();
                } else {
                    setBambooDecor();
                }
                break;
            case R.id.lotus_iv:
                if ("decor_lotus".equals(prefs.getString("key_decor", "decor_none"))) {
                    clearDecor();
                } else {
                    setLotusDecor();
                }
                break;
            case R.id.plum_blossom_iv:
                if ("decor_plum_blossom".equals(prefs.getString("key_decor", "decor_none"))) {
                    clearDecor();
                } else {
                    setPlumBlossomDecor();
                }
                break;
            case R.id.orchid_iv:
                if ("decor_orchid".equals(prefs.getString("key_decor", "decor_none"))) {
                    clearDecor();
                } else {
                    setOrchidDecor();
                }
                break;
            case R.id.word_btn:
            case R.id.word_ll:
                MobclickAgent.onEvent(this, "famous_word");
                // The word screen needs the overlay permission on API 23+, and its result returns
                // under request code 2.
                if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
                    Intent wordIntent = new Intent(this, MakeWordActivity.class);
                    startActivityForResult(wordIntent, 2);
                } else {
                    showPermissionDialog();
                }
                break;
            case R.id.recommend_app_ll:
                openMemoApp();
                break;
            case R.id.intellect_remind_tv:
                noop();
                break;
            case R.id.torch_ll:
                MobclickAgent.onEvent(this, "torch");
                TorchController.getInstance().toggle();
                break;
            case R.id.undo_ll:
                MobclickAgent.onEvent(this, "eye_pro_undo");
                showTabooDialog();
                break;
            case R.id.inform_set_btn:
                showInformSetDialog();
                break;
            case R.id.test_ll:
                MobclickAgent.onEvent(this, "color_blink_test");
                showColorTestDialog();
                break;
            case R.id.private_policy_tv:
                openPrivacyPolicy();
                break;
            case R.id.complaint_report_tv:
                UserFeedbackActivity.start(this);
                break;
            case R.id.recommend_small_sleep_ll:
                MobclickAgent.onEvent(this, "go_to_small_sleep");
                // Opens the store listing for the given package through AppStoreUtil.
                AppStoreUtil.openMarket(this, "com.psyone.brainmusic");
                break;
            case R.id.recommend_four_quad_ll:
                MobclickAgent.onEvent(this, "go_to_four_quad");
                AppStoreUtil.openMarket(this, "com.example.memo");
                break;
            default:
                break;
        }
    }

    /**
     * Opens the same store listing as the recommend_four_quad_ll entry.
     */
    private void openMemoApp() {
        AppStoreUtil.openMarket(this, "com.example.memo");
    }

    private void showTabooDialog() {
        TabooDialog dialog = new TabooDialog();
        dialog.show(getSupportFragmentManager(), "TabooDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session calls run only after privacy consent has been committed.
        if (isPolicyAccepted()) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPolicyAccepted()) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Raises the exit counter that onBackPressed reads. It also stops the player and turns off
        // the torch, since both are reached through getInstance rather than owned by this
        // activity.
        PrefsStore.getInstance().incrementMainDestroyTimes();
        MusicPlayer.getInstance().stop();
        TorchController.getInstance().turnOff();
    }

    private void clearModeBackgrounds() {
        // Removes every mode highlight and resets the custom-mode tag to the error icon; each
        // setter then re-marks its own choice.
        classicIcon.setBackground(null);
        ancientIcon.setBackground(null);
        settingSunIcon.setBackground(null);
        springGreenIcon.setBackground(null);
        colorSelectTagIcon.setImageResource(R.drawable.ic_error);
    }

    private void clearDecorBackgrounds() {
        // Removes every decoration highlight; the caller then re-marks the selected icon, if any.
        bambooIcon.setBackground(null);
        lotusIcon.setBackground(null);
        plumBlossomIcon.setBackground(null);
        orchidIcon.setBackground(null);
    }

    private void countSeekBarUse() {
        // A read-then-write counter in PrefsStore, raised once for each touch on any of the four
        // bars.
        int times = PrefsStore.getInstance().getInt("SEEKBAR_USE_TIMES", 0);
        PrefsStore.getInstance().putInt("SEEKBAR_USE_TIMES", times + 1);
    }
}
