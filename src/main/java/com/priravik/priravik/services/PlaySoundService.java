/*
 * Plays a sound on a 10-second repeat until told to stop. Callers use startPlaying and
 * stopPlaying, which send start intents carrying boolean flags and a sound type. onStartCommand
 * then schedules, changes or cancels a self-reposting Runnable on a Handler, and the Runnable
 * plays the current type through SoundPlayer. The current type is a static field, so it outlives a
 * service instance. stopPlayback clears it, cancels the Runnable and stops the service.
 */
package com.priravik.priravik.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.priravik.priravik.prefs.SoundPlayer;
import com.priravik.priravik.prefs.SoundPlayer.SoundType;

public class PlaySoundService extends Service {

    private static final String TAG = "PlaySoundService";

    private Handler handler;
    private static SoundType currentSoundType;
    private Runnable soundRepeater;

    public static void startPlaying(Context context, SoundType soundType) {
        Intent intent = new Intent(context, PlaySoundService.class);
        intent.putExtra("START_PLAY", true);
        intent.putExtra("EXTRA_SOUND_TYPE", soundType);
        // Any exception from startService is swallowed, so a refused request gives the caller no
        // sign.
        try {
            context.startService(intent);
        } catch (Exception ignore) {
        }
    }

    public static void stopPlaying(Context context) {
        Intent intent = new Intent(context, PlaySoundService.class);
        intent.putExtra("STOP_PLAY", true);
        try {
            context.startService(intent);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        soundRepeater = new Runnable() {
            @Override
            public void run() {
                // The chain ends on the first run after currentSoundType becomes null.
                if (currentSoundType != null) {
                    SoundPlayer.getInstance(getApplicationContext()).play(currentSoundType);
                    handler.postDelayed(soundRepeater, 10000);
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            boolean startPlay = intent.getBooleanExtra("START_PLAY", false);
            boolean stopPlay = intent.getBooleanExtra("STOP_PLAY", false);
            SoundType type = (SoundType) intent.getSerializableExtra("EXTRA_SOUND_TYPE");

            // While SoundPlayer reports DRIVER_WAIT as playing, every command, start or stop, only
            // stops the service and does not call SoundPlayer.stop.
            if (SoundPlayer.getInstance(getApplicationContext()).getPlayingSound() == SoundType.DRIVER_WAIT)
                stopPlayback();
            else {
                if (startPlay) {
                    if (type != null) {
                        // Repeating a start with the same type leaves the timer alone. A new type
                        // restarts it, so its first play comes 10 s after the request.
                        if (currentSoundType != type) {
                            handler.removeCallbacks(soundRepeater);
                            currentSoundType = type;
                            handler.postDelayed(soundRepeater, 10000);
                        }
                    } else {
                        stopPlayback();
                    }
                } else {
                    if (stopPlay) {
                        handler.removeCallbacks(soundRepeater);
                        SoundPlayer.getInstance(getApplicationContext()).stop();
                        stopPlayback();
                    } else {
                        // An intent with neither flag set also stops the service.
                        stopPlayback();
                    }
                }
            }
        } else {
            stopPlayback();
        }

        // The system will not restart the service on its own after killing it. A null intent, if
        // one arrives, still stops it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(soundRepeater);
        super.onDestroy();
    }

    private void stopPlayback() {
        PlaySoundService.currentSoundType = null;
        handler.removeCallbacks(soundRepeater);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
