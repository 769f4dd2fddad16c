/*
 * Reads the display size in pixels from the resources' DisplayMetrics and derives the
 * height-to-width ratio.
 */
package com.velsafen.pass.myfacecheck.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtil {

	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	// 屏幕高宽比
	public static float getScreenRate(Context context) {
		Point p = getScreenMetrics(context);
		// This is float division: 1920 over 1080 gives about 1.78, and the ratio falls below 1 in
		// landscape.
		return (float) p.y / p.x;
	}
}
