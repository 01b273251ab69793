package com.liu.night.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.data.ThinkPicData;

public class MainScreenTest extends AppTestCase {

    @Test
    public void soundGridsPlayOneSoundAtATime() {
        for (int[] ids : new int[][] {ThinkPicData.picRawIds, ThinkPicData.musicRawIds}) {
            for (int id : ids) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                        new ShadowMediaPlayer.MediaInfo());
            }
        }
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        launchMain();
        GridView sleep = main.findViewById(R.id.think_sleep_agv);
        GridView wake = main.findViewById(R.id.wake_up_brain_nurse_agv);
        assertEquals(5, sleep.getChildCount());
        assertEquals(5, wake.getChildCount());
        assertEquals("雪夜好景", ((TextView) sleep.getChildAt(3).findViewById(R.id.tv)).getText().toString());
        assertEquals(R.drawable.wake_up_two, resOf(((android.widget.ImageView) wake.getChildAt(1).findViewById(R.id.iv)).getDrawable()));

        tap(sleep, 0);
        assertEquals(R.raw.think_pic_one_iland, shadow(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());
        assertEquals(R.drawable.pause, playIcon(sleep, 0));
        tap(wake, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadow(players.get(0)).getState());
        assertEquals(R.raw.leisurely_music_3, shadow(players.get(1)).getSourceResId());
        assertTrue(players.get(1).isPlaying());
        assertTrue(players.get(1).isLooping());
        assertEquals(R.drawable.play, playIcon(sleep, 0));
        assertEquals(R.drawable.pause, playIcon(wake, 2));
        tap(wake, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadow(players.get(1)).getState());
        assertEquals(R.drawable.play, playIcon(wake, 2));
    }

    static ShadowMediaPlayer shadow(MediaPlayer player) {
        return Shadow.extract(player);
    }

    void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    int playIcon(GridView grid, int position) {
        return resOf(((android.widget.ImageView) grid.getChildAt(position).findViewById(R.id.play_iv)).getDrawable());
    }
}
