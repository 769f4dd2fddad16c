package com.iflytek.cloud.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.cloud.SpeechError;

import java.util.Arrays;

/**
 * Stand-in for the iFlytek cloud SDK's recorder (no registry serves it): on its own thread it hands
 * 16-bit mono PCM buffers of intervalMs each to the listener, from the microphone through
 * AudioRecord when it can be opened, else silence, until stopRecord.
 */
public class PcmRecorder {

    public interface PcmRecordListener {

        void onRecordStarted(boolean success);

        void onRecordBuffer(byte[] data, int offset, int length);

        void onRecordReleased();

        void onError(SpeechError e);
    }

    private final int sampleRate;
    private final int intervalMs;
    private volatile boolean recording;

    public PcmRecorder(int sampleRate, int intervalMs) {
        this.sampleRate = sampleRate;
        this.intervalMs = intervalMs;
    }

    public void startRecording(final PcmRecordListener listener) throws SpeechError {
        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(listener);
            }
        }).start();
    }

    public void stopRecord(boolean release) {
        recording = false;
    }

    private void record(PcmRecordListener listener) {
        byte[] buffer = new byte[sampleRate * 2 * intervalMs / 1000];
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(buffer.length * 4,
                    AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
            } else {
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            audioRecord = null;
        }
        listener.onRecordStarted(true);
        while (recording) {
            long start = System.currentTimeMillis();
            int length = audioRecord == null ? 0 : audioRecord.read(buffer, 0, buffer.length);
            if (length <= 0) {
                Arrays.fill(buffer, (byte) 0);
                length = buffer.length;
            }
            listener.onRecordBuffer(buffer, 0, length);
            long rest = intervalMs - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }
        listener.onRecordReleased();
    }
}
