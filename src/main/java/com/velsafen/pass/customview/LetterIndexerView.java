/*
 * Splits its height into 27 equal bands, one per label, and maps each touch to a band by its y
 * position. mChoose holds the band under the finger. Down and move report a letter only when the
 * band changes, and any other action clears it, hides the centre TextView and drops the shaded
 * background.
 */
package com.velsafen.pass.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条: A-Z and "#" from top to bottom. Touching or sliding over a letter reports it to the
 * OnLetterClickedListener and shows it in the centre TextView, when one was given.
 */
public class LetterIndexerView extends View {

	public interface OnLetterClickedListener {
		void onLetterClicked(String letter);
	}

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnLetterClickedListener mListener;
	private TextView mCenterLetter;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no finger is down. It also turns off the background tint and the highlighted
	 * letter.
	 */
	private int mChoose = -1;

	public LetterIndexerView(Context context) {
		super(context);
	}

	public LetterIndexerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The TextView that shows the letter being touched; null shows none. */
	public void initTextView(TextView centerLetter) {
		mCenterLetter = centerLetter;
	}

	public void setOnLetterClickedListener(OnLetterClickedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mChoose >= 0) {
			canvas.drawColor(0x22000000);
		}
		// Band height: a 540 px view gives 20 px per letter. The text size is 70% of the band or
		// of the width, whichever is smaller.
		float cell = (float) getHeight() / LETTERS.length;
		mPaint.setTextSize(Math.min(cell * 0.7f, getWidth() * 0.7f));
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? 0xff1e88e5 : 0xff666666);
			mPaint.setFakeBoldText(i == mChoose);
			// Subtracting half of (descent + ascent) puts the glyph's middle on the band's centre
			// line.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Truncates y / height * 27. y = 105 in a 540 px view gives 5.25, index 5, "F".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Skipping the current index stops repeated callbacks while the finger stays on one
			// letter; indexes past 26 are ignored.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onLetterClicked(LETTERS[index]);
				}
				if (mCenterLetter != null) {
					mCenterLetter.setText(LETTERS[index]);
					mCenterLetter.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		default:
			mChoose = -1;
			if (mCenterLetter != null) {
				mCenterLetter.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		}
		// Returning true keeps the move and up events coming to this view.
		return true;
	}
}
