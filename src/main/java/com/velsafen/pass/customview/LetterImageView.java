package com.velsafen.pass.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * 文字头像: an ImageView that, once given a letter, draws it in white on a coloured square or oval
 * in place of its image. Setting an image again drops the letter.
 */
public class LetterImageView extends ImageView {

	/** The colours that randomColor picks from, as stored in a record's icon ("#rrggbb"). */
	private static final String[] COLORS = {"#e57373", "#f06292", "#ba68c8", "#7986cb", "#4fc3f7",
			"#4db6ac", "#81c784", "#ffb74d", "#a1887f", "#90a4ae"};

	private String mLetter;
	private int mBkColor = Color.GRAY;
	private boolean mOval;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterImageView(Context context) {
		super(context);
	}

	public LetterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOval(boolean oval) {
		mOval = oval;
		invalidate();
	}

	public void setLetter(String letter) {
		mLetter = letter;
		invalidate();
	}

	/** color is "#rrggbb". */
	public void setBkColor(String color) {
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
		mBkColor = Color.parseColor(color);
		invalidate();
	}

	/** A colour for a record that has no icon, as "#rrggbb". */
	public String randomColor() {
		return COLORS[new Random().nextInt(COLORS.length)];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		mLetter = null;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		mLetter = null;
		super.setImageResource(resId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mLetter == null) {
			super.onDraw(canvas);
			return;
		}
		int w = getWidth();
		int h = getHeight();
		mPaint.setColor(mBkColor);
		if (mOval) {
			canvas.drawOval(0, 0, w, h, mPaint);
		} else {
			canvas.drawRect(0, 0, w, h, mPaint);
		}
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The text starts at half the height and is shrunk to fit 80% of the width. For w = h =
		// 100 and text measuring 120 px at size 50, the size becomes 50 * 80 / 120 ≈ 33.
		mPaint.setTextSize(h / 2f);
		float textWidth = mPaint.measureText(mLetter);
		if (textWidth > w * 0.8f) {
			mPaint.setTextSize(h / 2f * w * 0.8f / textWidth);
		}
		// ascent is negative and descent positive, so this offset moves the baseline down until
		// the glyphs are centred vertically.
		canvas.drawText(mLetter, w / 2f, h / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
