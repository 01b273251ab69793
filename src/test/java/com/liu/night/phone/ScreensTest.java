/*
 * Tests the secondary screens reached from MainActivity. The taboo, colour-test and inform dialog
 * fragments are found by tag after a click, and their texts and images are read by child position
 * in their layouts. The privacy policy and feedback activities are built by hand from the intents
 * main started. A change in layout child order or fragment tags breaks these tests.
 */
package com.liu.night.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTestCase {

    DialogFragment openDialog(int id, String tag) {
        click(id);
        // Idling lets the fragment transaction commit, so findFragmentByTag can find the dialog.
        idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    void assertClosedBy(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle();
        // A dismissed DialogFragment drops its dialog, so null shows that it closed.
        assertNull(dialog.getDialog());
    }

    /**
     * Reads the text of a child by its index within root.
     */
    static String text(View root, int index) {
        return ((TextView) ((ViewGroup) root).getChildAt(index)).getText().toString();
    }

    @Test
    public void tabooDialogShowsTheTaboosAndCloses() {
        launchMain();
        DialogFragment taboo = openDialog(R.id.undo_ll, "TabooDialog");
        assertEquals(main.getString(R.string.taboo_text), text(taboo.getView(), 1));
        assertClosedBy(taboo, R.id.dismiss_iv);
    }

    @Test
    public void colorTestDialogShowsPlateQuestionAndAnswer() {
        launchMain();
        DialogFragment test = openDialog(R.id.test_ll, "ColorTestDialog");
        // In the colour test layout the plate is child 1, the question child 2 and the answer
        // child 3.
        ImageView plate = (ImageView) ((ViewGroup) test.getView()).getChildAt(1);
        assertEquals(R.drawable.color_test_plate, resOf(plate.getDrawable()));
        assertEquals(main.getString(R.string.color_test_question), text(test.getView(), 2));
        assertEquals(main.getString(R.string.color_test_answer), text(test.getView(), 3));
        assertClosedBy(test, R.id.dismiss_iv);
    }

    @Test
    public void informDialogOpensDisplaySettingsOrCloses() {
        launchMain();
        // The settings button must both close the dialog and start the display settings screen.
        assertClosedBy(openDialog(R.id.inform_set_btn, "InformSetDialog"), R.id.goto_setting_tv);
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertClosedBy(openDialog(R.id.inform_set_btn, "InformSetDialog"), R.id.dismiss_iv);
        // Closing with dismiss_iv starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyScreenShowsPolicyAndGoesBack() {
        launchMain();
        click(R.id.private_policy_tv);
        // The policy screen is started for a result, so its intent is taken from the for-result
        // queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        // The policy text sits in the back button's sibling at index 1.
        View scroll = ((ViewGroup) policy.findViewById(R.id.back_iv).getParent()).getChildAt(1);
        assertEquals(main.getString(R.string.conceal_policy_text), text(scroll, 0));
        policy.findViewById(R.id.back_iv).performClick();
        assertTrue(policy.isFinishing());
    }

    UserFeedbackActivity openFeedback(String text) {
        launchMain();
        click(R.id.complaint_report_tv);
        Intent intent = shadowOf(main).getNextStartedActivity();
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class, intent).setup().get();
        ((TextView) feedback.findViewById(R.id.et)).setText(text);
        feedback.findViewById(R.id.send_tv).performClick();
        return feedback;
    }

    @Test
    public void feedbackIsHandedToSendingApp() {
        // The chooser wraps the real intent in EXTRA_INTENT, and the text arrives trimmed.
        Intent chooser = shadowOf(openFeedback(" 屏幕太暗 ")).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("屏幕太暗", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        // Spaces alone count as empty, so nothing starts and the empty-feedback toast shows.
        assertNull(shadowOf(openFeedback("  ")).getNextStartedActivity());
        assertEquals(main.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
    }
}
