package com.velsafen.pass.util;

import android.graphics.Bitmap;

public class FastBlur {
    /**
     * Blurs with a box filter of the given radius, run twice in each direction. The result is the
     * given bitmap itself when canReuseInBitmap is set and it is mutable, else a copy.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // setPixels needs a mutable bitmap, so an immutable input is copied as ARGB_8888.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Below radius 1 the bitmap comes back unblurred, and it may still be a copy.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each pass blurs the rows from pix into tmp, then the columns from tmp back into pix, so
        // pix holds the result.
        for (int pass = 0; pass < 2; pass++) {
            blurLine(pix, tmp, w, h, 1, w, radius);
            // Columns: each has h pixels w apart, and neighbouring columns start 1 apart.
            blurLine(tmp, pix, h, w, w, 1, radius);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each channel over 2 * radius + 1 neighbours along lines of length len. */
    private static void blurLine(int[] in, int[] out, int len, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts the pixels actually summed.
                // With radius 2, i = 0 averages 3 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int p = in[start + k * step];
                    // The unsigned shift keeps alpha from being sign-extended.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
