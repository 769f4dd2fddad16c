/*
 * Draws the scan overlay: a dark translucent mask around a centred square, a white outline on that
 * square, and three lines of hint text below it. The square and text positions are recomputed from
 * the view size on each draw. setMSG and drawViewfinder only trigger a redraw.
 */
package com.velsafen.pass.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框: 半透明遮罩、中间的方框和框下的提示文字
 */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] msg = {"将二维码放入框内，即可自动扫描", "", ""};

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text size follows the user's font scale through scaledDensity: 16sp is 48 px at a
		// scaled density of 3.
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setMSG(String msg1, String msg2, String msg3) {
		msg = new String[]{msg1, msg2, msg3};
		invalidate();
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The square is three fifths of the shorter side. A 1080 by 1920 view gives size 648, left
		// 216 and top 636.
		int size = Math.min(width, height) * 3 / 5;
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// Four rectangles cover the areas above, left of, right of and below the square, leaving
		// the square itself clear.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, top + size, paint);
		canvas.drawRect(left + size, top, width, top + size, paint);
		canvas.drawRect(0, top + size, width, height, paint);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		canvas.drawRect(left, top, left + size, top + size, paint);
		paint.setStyle(Paint.Style.FILL);
		// The lines are spaced 1.5 text sizes apart, with the first one that distance below the
		// square's bottom edge.
		float line = paint.getTextSize() * 1.5f;
		for (int i = 0; i < msg.length; i++) {
			canvas.drawText(msg[i], width / 2, top + size + line * (i + 1), paint);
		}
	}
}
