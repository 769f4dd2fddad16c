package com.velsafen.pass.util;

import android.util.Log;

import com.orm.SugarApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Debug log: while DEBUG is set (IActivity sets it outside release mode) each line goes to logcat
 * and is appended to getLogFile(), the file that IActivity.sendLog2QQ sends.
 */
public class MyLog {
    /**
     * Off by default, so nothing reaches logcat or the file until it is set.
     */
    public static boolean DEBUG = false;
    private static final String TAG = "MyLog";

    public static void i(Object msg) {
        i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void d(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void e(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    /** The log file in the app's external cache dir, or its internal one without external storage. */
    public static File getLogFile() {
        // Needs the Sugar application context to exist already.
        File dir = SugarApp.getSugarContext().getExternalCacheDir();
        if (dir == null) {
            dir = SugarApp.getSugarContext().getCacheDir();
        }
        return new File(dir, "log.txt");
    }

    /**
     * Synchronized so that lines from different threads do not interleave in the file.
     */
    private static synchronized void write(int level, String tag, Object msg) {
        if (!DEBUG) {
            return;
        }
        String text = String.valueOf(msg);
        Log.println(level, tag, text);
        try {
            // Opens in append mode, so lines from earlier runs stay in the file.
            FileWriter writer = new FileWriter(getLogFile(), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + tag + ": " + text + "\n");
            writer.close();
        } catch (IOException e) {
            // A file failure is only reported; the logcat line was already written.
            Log.e(TAG, "write log failed", e);
        }
    }
}
