package com.velsafen.pass.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势: a 3x3 pad numbered 1-9 row by row. The finger joins points; a point lying straight
 * between two joined ones is joined too. On lifting, OnPatterChangeListener.onPatterChange gets
 * the points as a string ("14789"), or "" when fewer than 5 were joined. The pattern stays drawn
 * until resetPoint; errorState turns it red.
 */
public class LockPatternView extends View {

	public interface OnPatterChangeListener {
		/** A touch started a pattern. */
		void onPatterStart(boolean start);

		/** The finger lifted: the pattern, or "" when it has fewer than MIN_POINTS points. */
		void onPatterChange(String passwordStr);
	}

	private static final int MIN_POINTS = 5;
	private static final int COLOR_NORMAL = 0xffbdbdbd;
	private static final int COLOR_PRESSED = 0xff1e88e5;
	private static final int COLOR_ERROR = 0xffe53935;

	private OnPatterChangeListener mListener;
	/**
	 * Indices 0-8 in the order joined, each at most once.
	 */
	private List<Integer> mPoints = new ArrayList<Integer>();
	private boolean mDrawing;
	private boolean mError;
	private boolean mIsLogin;
	private float mMoveX;
	private float mMoveY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		super(context);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatterChangeListener(OnPatterChangeListener listener) {
		mListener = listener;
	}

	/** When unlocking, the lines between the points are not drawn, so the pattern can't be read off the screen. */
	public void setIsLogin(boolean isLogin) {
		mIsLogin = isLogin;
	}

	/** Clears the pattern for a new try. */
	public void resetPoint() {
		mPoints.clear();
		mDrawing = false;
		mError = false;
		invalidate();
	}

	/** Shows the pattern drawn as wrong. */
	public void errorState() {
		mError = true;
		invalidate();
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int point) {
		// The grid is a square of the shorter side, centred in the view. At 600x900 a cell is 200
		// px, the grid starts at y = 150, and point 4 sits at (300, 450).
		return (getWidth() - cell() * 3) / 2 + cell() * (point % 3 + 0.5f);
	}

	private float centerY(int point) {
		return (getHeight() - cell() * 3) / 2 + cell() * (point / 3 + 0.5f);
	}

	/** The point (0-8) within reach of x, y, or -1. */
	private int pointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			// The touch radius of 0.35 cell is a little larger than the drawn circle of 0.3 cell.
			if (Math.hypot(x - centerX(i), y - centerY(i)) < cell() * 0.35f) {
				return i;
			}
		}
		return -1;
	}

	private void join(int point) {
		if (point < 0 || mPoints.contains(point)) {
			return;
		}
		if (!mPoints.isEmpty()) {
			int last = mPoints.get(mPoints.size() - 1);
			// 1 and 3, or 1 and 9, have a point midway that the line crosses.
			if ((last % 3 + point % 3) % 2 == 0 && (last / 3 + point / 3) % 2 == 0) {
				// Both sums are even only when the points differ by 0 or 2 in each of row and
				// column, so the mean index is the point between them: 0 and 8 give 4, 0 and 2
				// give 1, and 0 and 6 give 3.
				int middle = (last + point) / 2;
				if (!mPoints.contains(middle)) {
					mPoints.add(middle);
				}
			}
		}
		mPoints.add(point);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mMoveX = event.getX();
		mMoveY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch drops the last pattern and its error colour.
			resetPoint();
			join(pointAt(mMoveX, mMoveY));
			mDrawing = true;
			if (mListener != null) {
				mListener.onPatterStart(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			join(pointAt(mMoveX, mMoveY));
			break;
		case MotionEvent.ACTION_UP:
			mDrawing = false;
			if (!mPoints.isEmpty() && mListener != null) {
				StringBuilder password = new StringBuilder();
				for (int point : mPoints) {
					// Adding 1 turns indices 0-8 into the digits 1-9 shown on the pad.
					password.append(point + 1);
				}
				// A pattern that is too short still reports "" so the caller can react. A touch
				// that joined no point reports nothing.
				mListener.onPatterChange(mPoints.size() < MIN_POINTS ? "" : password.toString());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			resetPoint();
			break;
		}
		// Redraws on every event so the line follows the finger.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = cell() * 0.3f;
		int color = mError ? COLOR_ERROR : COLOR_PRESSED;
		mPaint.setStrokeWidth(radius / 6);
		// In login mode only the circles are drawn.
		if (!mIsLogin && !mPoints.isEmpty()) {
			mPaint.setColor(color);
			for (int i = 1; i < mPoints.size(); i++) {
				canvas.drawLine(centerX(mPoints.get(i - 1)), centerY(mPoints.get(i - 1)),
						centerX(mPoints.get(i)), centerY(mPoints.get(i)), mPaint);
			}
			if (mDrawing) {
				int last = mPoints.get(mPoints.size() - 1);
				canvas.drawLine(centerX(last), centerY(last), mMoveX, mMoveY, mPaint);
			}
		}
		for (int i = 0; i < 9; i++) {
			boolean joined = mPoints.contains(i);
			mPaint.setColor(joined ? color : COLOR_NORMAL);
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(centerX(i), centerY(i), radius, mPaint);
			if (joined) {
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(i), centerY(i), radius / 3, mPaint);
			}
		}
		mPaint.setStyle(Paint.Style.FILL);
	}
}
