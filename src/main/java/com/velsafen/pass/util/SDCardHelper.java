/*
 * Saves a bitmap as a JPEG file in the app cache directory that FileUtils.getCachePath returns,
 * and reports whether it was written.
 */
package com.velsafen.pass.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardHelper {
    public static String getSDCardPrivateCacheDir(Context context) {
        return FileUtils.getCachePath(context);
    }

    /** Writes the bitmap as JPEG under getSDCardPrivateCacheDir with the given file name. */
    public static boolean saveBitmapToSDCardPrivateCacheDir(Bitmap bitmap, String fileName, Context context) {
        try {
            FileOutputStream fos = new FileOutputStream(new File(getSDCardPrivateCacheDir(context), fileName));
            // Quality 90 is on the 0–100 JPEG scale. The result is compress's own success flag,
            // and an IOException from opening, writing or closing the file returns false.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
