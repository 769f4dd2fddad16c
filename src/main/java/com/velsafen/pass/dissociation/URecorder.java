/*
 * Wraps a MediaRecorder that writes microphone audio as AMR narrowband to one fixed file path.
 * start creates and prepares a fresh recorder, and stop ends and releases it, so calls are meant
 * to alternate start then stop. pause is not supported and always reports false.
 */
package com.velsafen.pass.dissociation;

import android.media.MediaRecorder;

import com.velsafen.pass.interfaces.IVoiceManager;

import java.io.IOException;

/**
 * Records the microphone to an AMR file at the given path.
 */
public class URecorder implements IVoiceManager {
    private final String path;
    private MediaRecorder recorder;

    public URecorder(String path) {
        this.path = path;
    }

    @Override
    public boolean start() {
        // Each start makes a new recorder and replaces the field, so stop is expected before the
        // next start.
        recorder = new MediaRecorder();
        try {
            // The setters follow the order MediaRecorder requires: source, then format, then
            // encoder and file, then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure the half-configured recorder is released and cleared, so a later stop
            // returns false instead of touching it.
            recorder.release();
            recorder = null;
            return false;
        }
    }

    @Override
    public boolean stop() {
        if (recorder == null) {
            return false;
        }
        try {
            // stop throws RuntimeException when no valid audio was captured, for example right
            // after start. That case returns false, and finally releases the recorder either way.
            recorder.stop();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    /** MediaRecorder cannot pause on the app's older Android versions. */
    @Override
    public boolean pause() {
        return false;
    }
}
