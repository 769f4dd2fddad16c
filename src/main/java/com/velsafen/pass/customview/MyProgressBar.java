package com.velsafen.pass.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 云空间进度条: a rounded bar filled to the percent that setData gives, with "used/total" written
 * on it when those are not empty.
 */
public class MyProgressBar extends View {

	private int mPercent;
	private String mText = "";
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public MyProgressBar(Context context) {
		super(context);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** percent is 0 to 100; used and total are shown as "used/total" unless both are empty. */
	public void setData(int percent, String used, String total) {
		// Clamps the value, so 130 becomes 100 and -5 becomes 0.
		mPercent = Math.max(0, Math.min(100, percent));
		mText = TextUtils.isEmpty(used) && TextUtils.isEmpty(total) ? "" : used + "/" + total;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 2f;
		mPaint.setColor(0xffe4e4e4);
		mRect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		if (mPercent > 0) {
			mPaint.setColor(0xff1e88e5);
			// The filled part is never narrower than the bar is tall, so its round ends stay
			// whole. At 300x20 and 3%, it is drawn 20 px wide instead of 9 px.
			mRect.right = Math.max(getHeight(), getWidth() * mPercent / 100f);
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
		}
		if (mText.length() > 0) {
			mPaint.setColor(0xff432b2b);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(getHeight() * 0.6f);
			canvas.drawText(mText, getWidth() / 2f, radius - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}
}
