/*
 * Encodes a string as a QR code with zxing's QRCodeWriter in UTF-8 and paints it into an ARGB_8888
 * Bitmap of the requested size. The two public entry points differ only in the quiet-zone margin
 * they pass to the shared create method. Each output pixel is mapped back to a BitMatrix module by
 * scaling, so the bitmap is exactly width by height.
 */
package com.velsafen.pass.encrypt;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code bitmaps, black on opaque white, exactly width x height pixels.
 */
public class StrToQRcode {
    /** With a quiet zone around the code, for the screen. */
    public static Bitmap CreateQrCode(String str, int width, int height) {
        return create(str, width, height, 1);
    }

    /** Filling the whole square, for placing on the print template. */
    public static Bitmap CreateQrCode_ff(String str, int width, int height) {
        return create(str, width, height, 0);
    }

    private static Bitmap create(String str, int width, int height, int margin) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The margin is counted in modules: 1 leaves a one-module white border and 0 leaves none.
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            // Encoding failures, such as text too long for a QR code, surface as an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // This is nearest-neighbour scaling. With a 100-pixel-wide bitmap over a 25-module
                // matrix, x=47 reads module 47*25/100 = 11, and integer division keeps the index
                // inside the matrix.
                boolean dark = matrix.get(x * matrix.getWidth() / width, y * matrix.getHeight() / height);
                pixels[y * width + x] = dark ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
