package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek cloud SDK's entry point (no registry serves it): there is no account to
 * sign in to, so the "appid=..." settings are taken as they are.
 */
public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
