/*
 * Robolectric tests walk the app's start path: the launcher intent opens LoadingActivity, which
 * after a delay hands on to MainActivity, and from the third use on it shows a splash ad first.
 * Later tests build MainActivity directly to check the three buttons of the policy dialog and the
 * prompt for the overlay right. Each test reads the latest started activity, dialog, toast or
 * popup from Robolectric shadows, so the order of launching, idling the main looper and pressing
 * buttons matters. The shared helpers app, main, acceptPolicy, press and overlay come from
 * AppTestCase.
 */
package com.liu.night.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.core.PrefsStore;

public class StartTest extends AppTestCase {

    /**
     * Set by launchSplash and read by after, so after must only be called once launchSplash has
     * run.
     */
    ActivityController<LoadingActivity> splash;

    /** Launches the splash from the launcher intent; nothing is handed on at once. */
    void launchSplash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        // setup runs create, start and resume, yet no activity has been started, so the hand-off
        // can only come from delayed work on the looper.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** The screen that the splash hands on to within the given time. */
    Intent after(long millis) {
        // idleFor moves the main looper's clock forward and runs every task that falls due by
        // then; getNextStartedActivity takes the oldest queued start off the queue, or gives null
        // if there is none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    int useTimes() {
        // Falls back to 1 when the key is missing, so a fresh install reads as 1.
        return app.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE).getInt("CUR_USE_TIMES", 1);
    }

    static String title(Dialog dialog) {
        // Works only with an appcompat AlertDialog layout; any other dialog has no view with this
        // id, and title would be null.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    @Test
    public void launcherOpensMainScreen() {
        launchSplash();
        // Half a second is enough for the path without an ad to start MainActivity.
        Intent next = after(500);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        // After a first launch the stored count reads 2.
        assertEquals(2, useTimes());
        // Built from the splash's own intent, so MainActivity gets whatever the splash sent it.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView toggle = main.findViewById(R.id.open_close_btn);
        String dialogTitle = title(ShadowDialog.getLatestDialog());
        System.out.println("Main screen: button \"" + toggle.getText() + "\", dialog \"" + dialogTitle + "\"");
        // With no policy accepted yet, the toggle still shows its stop text and the policy dialog
        // sits on top.
        assertEquals(main.getString(R.string.stop), toggle.getText().toString());
        assertEquals(main.getString(R.string.conceal_policy_read_first), dialogTitle);
    }

    /** Restarts the app with the policy accepted, the given use count and one seek bar use. */
    void restartInUse(int useTimes) {
        acceptPolicy();
        // commit writes at once, so the count is already stored when onCreate below reads it.
        app.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE).edit().putInt("CUR_USE_TIMES", useTimes).commit();
        PrefsStore.getInstance().putInt("SEEKBAR_USE_TIMES", 1);
        // Runs the application setup again so that it sees the new count, as a cold start would.
        app.onCreate();
        launchSplash();
    }

    @Test
    public void splashShowsNoAdUntilThirdUse() {
        restartInUse(2);
        // At use 2 the ad SDK is never started, and the middle image shows in place of the ad
        // area.
        assertFalse(MyApplication.adSdkInitialized);
        assertEquals(MainActivity.class.getName(), after(500).getComponent().getClassName());
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.mid_iv).getVisibility());
        assertEquals(View.GONE, splash.get().findViewById(R.id.ad_whole_rl).getVisibility());
    }

    @Test
    public void splashShowsAdOnceAppIsInUse() {
        restartInUse(3);
        assertTrue(MyApplication.adSdkInitialized);
        // after(0) runs only the tasks due now: the loaded callbacks from SplashAD.showAd and its
        // 5000 ms tick, so nothing is started yet.
        assertNull(after(0));
        TextView skip = splash.get().findViewById(R.id.ad_skip_tv_new_ad_version);
        assertEquals("跳过 5", skip.getText().toString());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView seconds = popup.getContentView().findViewById(R.id.time_tv);
        assertEquals("5秒", seconds.getText().toString());
        // Ticks come every 1000 ms, so at 1000 ms the 4000 ms tick has run and both texts show 4.
        assertNull(after(1000));
        assertEquals("跳过 4", skip.getText().toString());
        assertEquals("4秒", seconds.getText().toString());
        // The dismiss is posted at 5000 ms, four seconds after the last step, and it is what hands
        // on to MainActivity.
        Intent next = after(4000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, splash.get().findViewById(R.id.ad_whole_rl).getVisibility());
    }

    @Test
    public void splashAdPopupSkipOpensMainScreen() {
        restartInUse(3);
        assertNull(after(0));
        // The skip was once left untouchable at random, so several popups are checked.
        for (int i = 0; i < 12; i++) {
            // showPopup is called on the ad view on every pass, and each check reads whichever
            // popup is newest.
            splash.get().showPopup(splash.get().findViewById(R.id.ad_base_view));
            assertTrue(shadowOf(app).getLatestPopupWindow().isTouchable());
        }
        // Tapping skip in the newest popup hands on at once, with no looper time passed.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.skip_tv).performClick();
        assertEquals(MainActivity.class.getName(), after(0).getComponent().getClassName());
    }

    @Test
    public void policyDialogAgreeIsRemembered() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.conceal_policy_read_first), title(policy));
        // The negative button closes the dialog; a second MainActivity then shows no dialog of its
        // own, since the latest dialog is still this one.
        press(policy, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(policy.isShowing());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(policy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void policyDialogNotAgreeClosesScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        // The neutral button shows a toast and finishes the screen.
        assertEquals(main.getString(R.string.only_agree_use), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void policyDialogReadOpensPolicyAndComesBack() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        press(policy, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult read = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PrivacyPolicyActivity.class.getName(), read.intent.getComponent().getClassName());
        // Request code 3 ties the result to the policy screen.
        assertEquals(3, read.requestCode);
        // Result code 0 is RESULT_CANCELED; even with no data, coming back opens a fresh policy
        // dialog.
        shadowOf(main).receiveResult(read.intent, 0, null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != policy && again.isShowing());
        assertEquals(main.getString(R.string.conceal_policy_read_first), title(again));
    }

    /**
     * With the policy accepted and the overlay right denied, MainActivity opens on the need-right
     * prompt in place of the policy dialog; the prompt is returned for the caller to press.
     */
    Dialog launchWithoutOverlayRight() {
        acceptPolicy();
        ShadowSettings.setCanDrawOverlays(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.need_right), title(prompt));
        assertNull(overlay());
        return prompt;
    }

    @Test
    public void overlayPromptGoOpenStartsFilterOnReturn() {
        press(launchWithoutOverlayRight(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // The system settings screen for this package's draw-over-apps right, opened for a result
        // under request code 1.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", open.intent.getAction());
        assertEquals(Uri.parse("package:com.liu.night.phone"), open.intent.getData());
        assertEquals(1, open.requestCode);
        // The right is granted before the result comes in, so the result handling sees it,
        // overlay() turns non-null and the toggle shows its stop text.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(open.intent, 0, null);
        assertEquals(main.getString(R.string.stop), ((TextView) main.findViewById(R.id.open_close_btn)).getText().toString());
        assertTrue(overlay() != null);
    }

    @Test
    public void overlayPromptNotNowIsNotRepeated() {
        Dialog prompt = launchWithoutOverlayRight();
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        // Declining shows a toast; a later launch shows no new prompt, and overlay() stays null.
        assertEquals(main.getString(R.string.right_not_open), ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(prompt, ShadowDialog.getLatestDialog());
        assertNull(overlay());
    }
}
