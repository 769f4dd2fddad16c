package com.velsafen.pass.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.velsafen.pass.activity.ClipActivity;

/**
 * Thumbnails of the encrypted private picture files, kept in a memory cache shared by all
 * instances. Safe to call from any thread.
 */
public class ImageCacheHelper {
    private static final int THUMB_SIZE = 240;
    /**
     * The limit is in bytes: one sixteenth of the max heap, so a 256 MB heap gives 16 MB.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counts in bytes to match the limit above.
            return value.getRowBytes() * value.getHeight();
        }
    };

    /** The thumbnail of the picture file, or null when it cannot be read. */
    public Bitmap imageCache(String path) {
        // Two threads that miss the same path may both decode it; the later put wins.
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            bitmap = ClipActivity.getImgBitmap(path, THUMB_SIZE);
            // Failures are not cached, so an unreadable file is tried again on each call.
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        return bitmap;
    }
}
