package im.fir.sdk.utils;

import android.util.Log;

/**
 * The SDK's log, under the tag "FIR". Errors are always logged; info and debug only after
 * FIR.setDebug(true).
 */
public final class Logger
{
    /**
     * Public and static; FIR.setDebug sets it, and it applies to every later call.
     */
    public static boolean isDebug = false;
    private static final String TAG = "FIR";

    public static void error(String msg)
    {
        // Not gated by isDebug.
        Log.e(TAG, msg);
    }

    public static void info(String msg)
    {
        info(TAG, msg);
    }

    /**
     * The given tag is used only when debug is on.
     */
    public static void info(String tag, String msg)
    {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String msg)
    {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
}
