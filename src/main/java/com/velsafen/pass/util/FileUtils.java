/*
 * Finds a cache directory path that shares can use, and writes a byte array to a path after
 * creating any missing parent directories.
 */
package com.velsafen.pass.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /** The external cache dir, which other apps (mail, print) can read; the internal one without it. */
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, hence the
        // fallback.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static boolean writeByte2File(byte[] data, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The mkdirs result is not checked. If the directory still does not exist, the
            // FileOutputStream constructor throws and the method returns false.
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
