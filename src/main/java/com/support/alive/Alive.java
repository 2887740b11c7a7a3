package com.support.alive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import com.android.common.SdkLog;
import com.support.google.AdController;

/**
 * Keeps the process alive: initialize loops a second of generated silence, launch wakes the given
 * receiver every few minutes, release stops both. AndroidSdk makes a new instance per call, so
 * the running track and alarm are static.
 */
public final class Alive implements AdController {
    /**
     * Samples per second; mono 16-bit samples take 2 bytes each.
     */
    static final int SAMPLE_RATE = 8000;
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    static final long WAKE_INTERVAL = 5 * 60 * 1000L;

    static AudioTrack silence;
    static PendingIntent wakeUp;

    @Override
    public void initialize(Context applicationContext) {
        // The static check keeps one track per process however many instances call this.
        if (silence != null) {
            return;
        }
        // 8000 samples × 2 bytes = 16000 zero bytes, one second of silence.
        byte[] zeros = new byte[SAMPLE_RATE * 2];
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, zeros.length, AudioTrack.MODE_STATIC);
        track.write(zeros, 0, zeros.length);
        // Loop points are in frames: 0 to 8000 spans the whole buffer, and -1 loops without end.
        track.setLoopPoints(0, SAMPLE_RATE, -1);
        track.play();
        silence = track;
        SdkLog.log("Alive#silence started");
    }

    @Override
    public void launch(Context activity, Class<?> activityCls) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target class, so a
        // repeated launch replaces that alarm rather than adding one.
        wakeUp = PendingIntent.getBroadcast(activity, 0, new Intent(activity, activityCls),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // First wake one interval from now, then every interval; elapsed realtime keeps counting
        // through sleep.
        alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + WAKE_INTERVAL,
                WAKE_INTERVAL, wakeUp);
        SdkLog.log("Alive#wake-up every " + WAKE_INTERVAL + " ms: " + activityCls.getName());
    }

    @Override
    public void release(Context context) {
        if (silence != null) {
            silence.stop();
            silence.release();
            silence = null;
        }
        if (wakeUp != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(wakeUp);
            wakeUp = null;
        }
        SdkLog.log("Alive#released");
    }
}
