/*
 * Produces a rounded-corner copy of a bitmap. It first draws a rounded rectangle as a mask on a
 * fresh transparent canvas, then paints the source through that mask with SRC_IN, so only pixels
 * inside the shape keep their color.
 */
package com.velsafen.pass.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapUtil {
    /** A copy with corners rounded by roundPx (a large value gives a circle); null for null. */
    public static Bitmap toRoundCorner(Bitmap bitmap, float roundPx) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Clamps the radius to half the shorter side. For example, a 100x60 bitmap with roundPx
        // 1000 gets r = 30, so its short ends become full semicircles.
        float r = Math.min(roundPx, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
        canvas.drawRoundRect(rect, r, r, paint);
        // SRC_IN keeps source pixels only where the mask was already drawn, so the mask has to be
        // drawn before the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
