/*
 * Tests the rest of MainActivity's behaviour through Robolectric shadows. It covers the two sound
 * grids with their play and pause icons, the torch through the camera shadow, the market links and
 * their toast fallback, the share and praise prompts tied to the stored exit count, and the
 * loading dialog singleton. back() writes a chosen exit count into PrefsStore before launching, so
 * each prompt test can start from any count it needs.
 */
package com.liu.night.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.core.LoadingDialog;
import app.core.PrefsStore;
import app.data.ThinkPicData;

public class MainScreenTest extends AppTestCase {

    @Test
    public void soundGridsPlayOneSoundAtATime() {
        // ShadowMediaPlayer only accepts data sources it has media info for. So every raw sound in
        // both grids is registered with an empty entry under its android.resource URI.
        for (int[] ids : new int[][] {ThinkPicData.picRawIds, ThinkPicData.musicRawIds}) {
            for (int id : ids) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                        new ShadowMediaPlayer.MediaInfo());
            }
        }
        final List<MediaPlayer> players = new ArrayList<>();
        // Players are recorded in creation order, so index 0 is the first sound played and index 1
        // the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        launchMain();
        GridView sleep = main.findViewById(R.id.think_sleep_agv);
        GridView wake = main.findViewById(R.id.wake_up_brain_nurse_agv);
        // Both grids lay out five items each.
        assertEquals(5, sleep.getChildCount());
        assertEquals(5, wake.getChildCount());
        // Index 3 of the sleep grid and index 1 of the wake grid check that titles and pictures
        // follow their data positions.
        assertEquals("雪夜好景", ((TextView) sleep.getChildAt(3).findViewById(R.id.tv)).getText().toString());
        assertEquals(R.drawable.wake_up_two, resOf(((ImageView) wake.getChildAt(1).findViewById(R.id.iv)).getDrawable()));

        tap(sleep, 0);
        assertEquals(R.raw.think_pic_one_iland, shadow(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());
        assertEquals(R.drawable.pause, playIcon(sleep, 0));
        // Tapping in the other grid must release the first player, leaving it in state END, before
        // the second one plays.
        tap(wake, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadow(players.get(0)).getState());
        assertEquals(R.raw.leisurely_music_3, shadow(players.get(1)).getSourceResId());
        assertTrue(players.get(1).isPlaying());
        // Looping is checked only for this wake-grid sound.
        assertTrue(players.get(1).isLooping());
        // The icon of the stopped item goes back to play.
        assertEquals(R.drawable.play, playIcon(sleep, 0));
        assertEquals(R.drawable.pause, playIcon(wake, 2));
        // A second tap on the playing item stops and releases it instead of restarting it.
        tap(wake, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadow(players.get(1)).getState());
        assertEquals(R.drawable.play, playIcon(wake, 2));
    }

    static ShadowMediaPlayer shadow(MediaPlayer player) {
        return Shadow.extract(player);
    }

    void tap(GridView grid, int position) {
        // The position is also passed as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Idling runs any posted work, so the icons reflect the click before they are read.
        idle();
    }

    int playIcon(GridView grid, int position) {
        return resOf(((ImageView) grid.getChildAt(position).findViewById(R.id.play_iv)).getDrawable());
    }

    @Test
    public void torchTurnsOnAndOffAndOffWhenLeaving() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // A camera with id 0 is registered for the torch code to find.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        launchMain();
        click(R.id.torch_ll);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        click(R.id.torch_ll);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        click(R.id.torch_ll);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // Tearing the activity down must switch the torch off even though it was left on.
        screen.pause().stop().destroy();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void storeLinksOpenMarketOrToast() {
        launchMain();
        int[] links = {R.id.recommend_app_ll, R.id.recommend_small_sleep_ll, R.id.recommend_four_quad_ll};
        // These package names are matched pairwise with links.
        String[] packages = {"com.example.memo", "com.psyone.brainmusic", "com.example.memo"};
        for (int i = 0; i < links.length; i++) {
            click(links[i]);
            Intent market = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals(Uri.parse("market://details?id=" + packages[i]), market.getData());
        }
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, which
        // drives the toast branch.
        shadowOf(app).checkActivities(true);
        click(R.id.recommend_small_sleep_ll);
        assertEquals(main.getString(R.string.goto_app_store_e), ShadowToast.getTextOfLatestToast());
    }

    void back(int exitTimes) {
        // The count is stored before launch, and onBackPressed on the new activity decides what to
        // show.
        PrefsStore.getInstance().putInt("MAIN_DESTROY_TIMES", exitTimes);
        launchMain().onBackPressed();
    }

    @Test
    public void seventhExitOffersSharingUntilAnswered() throws Exception {
        launchMain();
        // One full destroy raises MAIN_DESTROY_TIMES from 0 to 1.
        screen.pause().stop().destroy();
        assertEquals(1, PrefsStore.getInstance().getInt("MAIN_DESTROY_TIMES", 0));
        // At count 1, back just finishes the activity and builds no prompt.
        back(1);
        assertTrue(main.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // At count 7, back shows the share prompt.
        back(7);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.share_dialog_txt), shadowOf(share).getMessage().toString());
        press(share, DialogInterface.BUTTON_POSITIVE);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sent.getComponent().getClassName());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(main.getString(R.string.provider_full_name), stream.getAuthority());
        // The share copies the bundled asset into external files, and only the length of the copy
        // is compared with the asset.
        File copy = new File(app.getExternalFilesDir(null), "PhoneScreenLightAdjust/DefaultPics/ad.jpg");
        assertEquals(app.getAssets().openFd("ad.jpg").getLength(), copy.length());
        // Once the prompt has been answered, count 7 no longer shows it, so the latest dialog is
        // still the earlier one.
        back(7);
        assertTrue(main.isFinishing());
        assertEquals(share, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void fourteenthExitOffersPraiseUntilAnswered() {
        // This test doesn't launch first, because back() launches with count 14 itself.
        back(14);
        AlertDialog praise = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.praise_dialog_txt), shadowOf(praise).getMessage().toString());
        press(praise, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.liu.night.phone"), shadowOf(main).getNextStartedActivity().getData());
        back(14);
        assertTrue(main.isFinishing());
        assertEquals(praise, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loadingDialogShowsMessageAndIsBuiltAnewAfterDismiss() {
        launchMain();
        LoadingDialog.getInstance().show(main, "加载中", false);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("加载中", ((TextView) first.findViewById(R.id.id_loading_msg)).getText().toString());
        assertTrue(first.findViewById(R.id.id_loading_icon).getAnimation() != null);
        // After a dismiss, the next show must build a new dialog instead of reusing the dismissed
        // one.
        LoadingDialog.getInstance().dismiss();
        assertFalse(first.isShowing());
        LoadingDialog.getInstance().show(main, "保存中", true);
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }
}
