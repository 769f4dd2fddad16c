/*
 * Adapts an Android Bitmap for zxing by copying its ARGB pixels and letting zxing's own
 * RGBLuminanceSource convert them to luminance. Both row and matrix reads delegate to it.
 */
package com.velsafen.pass.qrcode.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 位图的亮度数据, 交给 zxing 自带的 RGBLuminanceSource 计算
 */
public class RGBLuminanceSource extends LuminanceSource {
	private final LuminanceSource source;

	public RGBLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		// The copy holds every pixel at once: a 1000 by 1000 bitmap takes 1,000,000 ints, about 4
		// MB.
		int[] pixels = new int[getWidth() * getHeight()];
		bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
		source = new com.google.zxing.RGBLuminanceSource(getWidth(), getHeight(), pixels);
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return source.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return source.getMatrix();
	}
}
