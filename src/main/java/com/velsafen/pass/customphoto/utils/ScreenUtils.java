/*
 * Holds the display size in pixels in static fields, which stay 0 until initScreen runs and are
 * overwritten by each later call.
 */
package com.velsafen.pass.customphoto.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸, 供相册网格计算格子大小
 */
public class ScreenUtils {
	public static int screenWidth;
	public static int screenHeight;

	public static void initScreen(Activity act) {
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
