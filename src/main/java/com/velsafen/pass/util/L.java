package com.velsafen.pass.util;

import android.util.Log;

/**
 * Logcat wrappers. They log only while MyLog.DEBUG is set, since callers log keys and user data.
 */
public class L {
    private static final String TAG = "velsafen";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // "" + msg makes a null message log as "null".
        if (MyLog.DEBUG) Log.i(tag, "" + msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (MyLog.DEBUG) Log.d(tag, "" + msg);
    }

    public static void v(String tag, String msg) {
        if (MyLog.DEBUG) Log.v(tag, "" + msg);
    }
}
