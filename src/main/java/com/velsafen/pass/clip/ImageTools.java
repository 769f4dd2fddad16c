package com.velsafen.pass.clip;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the clip screen.
 */
public class ImageTools {

	/**
	 * The bitmap shrunk, keeping its proportions, to fit within width x height; a bitmap that
	 * already fits is returned as it is.
	 */
	public static Bitmap covertBmp(Bitmap bmp, int width, int height) {
		float scale = Math.min((float) width / bmp.getWidth(), (float) height / bmp.getHeight());
		if (scale >= 1) {
			return bmp;
		}
		// Math.max(1, ...) keeps a thin side from rounding to 0 px. For example, 4000x4 fitted
		// into 400x400 gives scale 0.1, which would make the bitmap 400x0; it becomes 400x1
		// instead.
		return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
				Math.max(1, Math.round(bmp.getHeight() * scale)), true);
	}
}
