/*
 * End-to-end tests of the screen filter. Each one drives MainActivity's controls and then reads
 * the overlay window that overlay() finds, checking its background colour, its decor image and its
 * word text. The expected values show the starting state as alpha 192 over black, with presets,
 * seek bars and the picker replacing the colour channels.
 */
package com.liu.night.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class FilterTest extends AppTestCase {

    /**
     * This assumes the filter is on, because overlay() returns null when it is off and the cast
     * then fails.
     */
    int overlayColor() {
        return ((ColorDrawable) overlay().getBackground()).getColor();
    }

    @Test
    public void toggleTurnsFilterOffAndOn() {
        launchMain();
        TextView toggle = main.findViewById(R.id.open_close_btn);
        // Launching shows the filter straight away, at alpha 192 over black.
        assertEquals(Color.argb(192, 0, 0, 0), overlayColor());
        assertEquals(main.getString(R.string.stop), toggle.getText().toString());
        toggle.performClick();
        // Each tap flips both the overlay and the button label between stop and start.
        assertNull(overlay());
        assertEquals(main.getString(R.string.start), toggle.getText().toString());
        toggle.performClick();
        assertEquals(Color.argb(192, 0, 0, 0), overlayColor());
        assertEquals(main.getString(R.string.stop), toggle.getText().toString());
        toggle.performClick();
        assertNull(overlay());
    }

    @Test
    public void presetReachesFilterAndIsRestoredOnNextLaunch() {
        launchMain();
        click(R.id.ancient_ll);
        assertEquals(Color.argb(192, 90, 60, 26), overlayColor());
        assertEquals(R.drawable.mode_change_btn_bg, resOf(main.findViewById(R.id.ancient_iv).getBackground()));
        // The second launch builds a new activity, so the preset and its highlight have to come
        // back from storage.
        launchMain();
        assertEquals(Color.argb(192, 90, 60, 26), overlayColor());
        assertEquals(R.drawable.mode_change_btn_bg, resOf(main.findViewById(R.id.ancient_iv).getBackground()));
        assertNull(main.findViewById(R.id.classic_iv).getBackground());
    }

    @Test
    public void seekBarMovesItsChannel() {
        launchMain();
        ((SeekBar) main.findViewById(R.id.sb_red)).setProgress(128);
        // 128 on the red bar becomes red 128 unchanged, while alpha stays at 192.
        assertEquals(Color.argb(192, 128, 0, 0), overlayColor());
        // 128 of 255 is 50.2 % and 192 of 255 is 75.3 %, so the labels show 50 and 75.
        assertEquals("50 %", ((TextView) main.findViewById(R.id.val_red)).getText().toString());
        assertEquals("75 %", ((TextView) main.findViewById(R.id.val_alpha)).getText().toString());
    }

    @Test
    public void decorIconShowsOnFilterAndSecondTapRemovesIt() {
        launchMain();
        click(R.id.bamboo_iv);
        // Child 0 is the decor image and child 1 is the word, in the order NightModeService adds
        // them.
        ImageView decor = (ImageView) overlay().getChildAt(0);
        assertEquals(View.VISIBLE, decor.getVisibility());
        assertEquals(R.drawable.bamboo, resOf(decor.getDrawable()));
        click(R.id.bamboo_iv);
        assertEquals(View.GONE, ((ImageView) overlay().getChildAt(0)).getVisibility());
    }

    void writeWord(int buttonId, String text) {
        click(R.id.word_btn);
        // The word screen is built from the intent that main started. Its result is then handed
        // back with receiveResult, which delivers it to main's onActivityResult.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<MakeWordActivity> word = Robolectric.buildActivity(MakeWordActivity.class, intent).setup();
        ((TextView) word.get().findViewById(R.id.et)).setText(text);
        word.get().findViewById(buttonId).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(word.get()).getResultCode());
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
    }

    @Test
    public void wordShowsOnFilterUntilCleared() {
        launchMain();
        // The surrounding spaces are expected to be trimmed before the word reaches the overlay.
        writeWord(R.id.save_tv, " 晚安 ");
        TextView word = (TextView) overlay().getChildAt(1);
        assertEquals(View.VISIBLE, word.getVisibility());
        assertEquals("晚安", word.getText().toString());
        // Clearing ignores the typed text and hides the word view.
        writeWord(R.id.clear_tv, "晚安");
        assertEquals(View.GONE, overlay().getChildAt(1).getVisibility());
    }

    void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. Only the action and the position matter
        // to the ring.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void pickedColourBecomesCustomModeUntilTickIsTapped() {
        launchMain();
        click(R.id.color_select_iv);
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        View ring = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Half the ring view's width is both its centre coordinate and its outer radius in pixels.
        float centre = ring.getMeasuredWidth() / 2f;
        // At x = centre/6 the touch lies 5/6 of the radius left of centre, inside the ring band,
        // at angle π. hueAt(0.5) gives cyan there.
        touch(ring, MotionEvent.ACTION_DOWN, centre / 6, centre);
        // Lifting at the centre confirms the colour and closes the picker.
        touch(ring, MotionEvent.ACTION_UP, centre, centre);
        assertEquals(false, picker.isShowing());
        assertEquals(Color.argb(192, 0, 255, 255), overlayColor());
        ImageView tick = main.findViewById(R.id.color_select_tag_iv);
        assertEquals(R.drawable.ic_right, resOf(tick.getDrawable()));
        // Tapping the tick leaves custom mode and brings back black.
        tick.performClick();
        assertEquals(Color.argb(192, 0, 0, 0), overlayColor());
        assertEquals(R.drawable.ic_error, resOf(tick.getDrawable()));
    }
}
