package com.priravik.priravik.prefs;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Plays one trip sound at a time, the device's notification sound. One player for the app, so any
 * screen or service can stop what another started.
 */
public class SoundPlayer {

    public enum SoundType { DRIVER_WAIT, NEED_EXTEND_WAITING, MESSAGE, STATUS_CHANGE }

    private static SoundPlayer instance;

    private final Context context;
    private MediaPlayer player;
    private SoundType playingSound;

    private SoundPlayer(Context context) {
        this.context = context;
    }

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) instance = new SoundPlayer(context.getApplicationContext());
        return instance;
    }

    public static Uri getSoundUri(Context context, SoundType type) {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /** Stops the sound playing and starts this one; nothing plays when the device has no sound. */
    public synchronized void play(SoundType type) {
        stop();
        MediaPlayer mediaPlayer = MediaPlayer.create(context, getSoundUri(context, type));
        if (mediaPlayer == null) return;
        player = mediaPlayer;
        playingSound = type;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (SoundPlayer.this) {
                    if (player == mp) stop();
                }
            }
        });
        mediaPlayer.start();
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingSound = null;
    }

    /** The sound playing now, null when none is. */
    public synchronized SoundType getPlayingSound() {
        return playingSound;
    }
}
