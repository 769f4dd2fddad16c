/*
 * Gives feedback by playing a short tone on the notification stream and then vibrating.
 */
package com.velsafen.pass.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

public class SoundUtil {
    /** A short beep and vibration, as after a successful scan. */
    public static void beep(Context context) {
        try {
            // Volume is 80 of 100. The constructor throws a RuntimeException when no tone
            // generator can be made; that is logged and skipped, so the vibration still runs.
            final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            // The generator is released 300 ms later, after the 150 ms tone has ended, on the
            // calling thread's looper.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tone.release();
                }
            }, 300);
        } catch (RuntimeException e) {
            L.i("SoundUtil", "no tone: " + e);
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }
}
