/*
 * Plays one raw audio resource at a time through a shared MediaPlayer held in the player field.
 * play creates and starts a player; stop, a playback error, or the end of a non-looping track
 * release it through releasePlayer.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class MusicPlayer {

    private static MusicPlayer instance;

    private MediaPlayer player;

    private int resId = -1;

    /**
     * Stops the player if it is still playing, then releases it, and clears the player field in
     * every case.
     */
    private void releasePlayer(MediaPlayer player) {
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
        } else if (player != null){
            player.release();
        }
        this.player = null;
    }

    public static MusicPlayer getInstance() {
        if (instance == null) {
            synchronized (MusicPlayer.class) {
                if (instance == null) {
                    instance = new MusicPlayer();
                }
            }
        }
        return instance;
    }

    public void play(Context context, int resId, boolean loop) {
        this.resId = resId;
        player = MediaPlayer.create(context, resId);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                releasePlayer(player);
                // Returning false means the error is not reported as handled.
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player) {
                // A looping track does not complete, so it plays until stop is called.
                if (!player.isLooping()) {
                    releasePlayer(player);
                }
            }
        });
        player.setLooping(loop);
        player.start();
    }

    public void stop() {
        releasePlayer(player);
    }

}
