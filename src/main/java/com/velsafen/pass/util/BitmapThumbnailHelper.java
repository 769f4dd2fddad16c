package com.velsafen.pass.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapThumbnailHelper {
    /**
     * The encoded image, whole, shrunk by a power of two while it stays at least width x height (the
     * views crop or fit it); null if it does not decode.
     */
    public static Bitmap createThumbnail(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size into outWidth and outHeight, with no pixel memory. A failed decode
        // leaves them negative, so the sample stays 1.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // For example, 1000x800 for 240x240 gives sample 2 (500x400). Sample 4 would give a height
        // of 200, which is below 240.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
