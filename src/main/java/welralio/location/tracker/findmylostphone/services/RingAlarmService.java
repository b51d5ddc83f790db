/*
 * Plays a bundled alarm sound in a loop and opens StopAlarmScreen in a new task. Each start stops
 * and releases any earlier player before creating a new one. The completion listener restarts
 * playback, so the sound repeats until onDestroy stops and releases the player.
 */
package welralio.location.tracker.findmylostphone.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.screen.StopAlarmScreen;

public class RingAlarmService extends Service {


    MediaPlayer mp;

    public void onDestroy() {
        mp.stop();
        mp.release();
        mp = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (mp != null) {
            mp.stop();
            mp.release();
        }
        mp = MediaPlayer.create(this, R.raw.alarm);

        //boost volume
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 20 is a raw volume index, not a percentage. Flag 0 shows no volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);

        mp.start();
        startActivity(new Intent(RingAlarmService.this, StopAlarmScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));


        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("* music eneded*", "nothing");
                // Restarting on completion is what makes the alarm repeat.
                mp.start();
            }
        });
    }


}
