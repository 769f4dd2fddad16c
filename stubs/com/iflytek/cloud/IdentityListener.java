package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for the iFlytek cloud SDK's listener of an IdentityVerifier session or command (no
 * registry serves it). Called on the main thread.
 */
public interface IdentityListener {

    void onResult(IdentityResult result, boolean islast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
