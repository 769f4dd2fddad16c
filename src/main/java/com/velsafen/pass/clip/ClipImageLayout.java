package com.velsafen.pass.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

/**
 * 图片裁剪: shows a picture under a square frame in its middle; one finger moves the picture and two
 * zoom it (up to MAX_SCALE times the least zoom), and the picture always covers the frame.
 * clip() returns the part inside the frame.
 */
public class ClipImageLayout extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {

	/** The frame keeps this much room to the view's sides. */
	private static final int FRAME_MARGIN_DP = 20;
	private static final float MAX_SCALE = 4;

	private Bitmap mBitmap;
	private Matrix mMatrix = new Matrix();
	private RectF mFrame = new RectF();
	private float mMinScale;
	private float mLastX;
	private float mLastY;
	private int mLastPointers;
	private ScaleGestureDetector mScaleDetector;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default. Without this line, the picture and the frame would
		// never draw.
		setWillNotDraw(false);
		mScaleDetector = new ScaleGestureDetector(context, this);
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		initMatrix();
	}

	/** The part of the picture inside the frame, as large as the frame is on screen. */
	public Bitmap clip() {
		Bitmap clipped = Bitmap.createBitmap((int) mFrame.width(), (int) mFrame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(clipped);
		canvas.translate(-mFrame.left, -mFrame.top);
		canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
		return clipped;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The side is the shorter dimension less the margin on both sides. For 1080 x 1920 at
		// density 3, that is 1080 - 120 = 960, giving a frame from (60, 480) to (1020, 1440).
		float side = Math.min(w, h) - 2 * FRAME_MARGIN_DP * getResources().getDisplayMetrics().density;
		mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		initMatrix();
	}

	/** The least zoom that covers the frame, the picture centred on it. */
	private void initMatrix() {
		// Called from both setBitmap and onSizeChanged. Whichever call comes second, with both a
		// bitmap and a size, sets the matrix.
		if (mBitmap == null || mFrame.isEmpty()) {
			return;
		}
		// The larger ratio makes both sides cover the frame. A 2000 x 1000 bitmap in a 960 frame
		// gives max(0.48, 0.96) = 0.96, so it draws 1920 x 960.
		mMinScale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
		mMatrix.setScale(mMinScale, mMinScale);
		mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * mMinScale / 2,
				mFrame.centerY() - mBitmap.getHeight() * mMinScale / 2);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		float x = 0;
		float y = 0;
		int pointers = event.getPointerCount();
		for (int i = 0; i < pointers; i++) {
			x += event.getX(i) / pointers;
			y += event.getY(i) / pointers;
		}
		// The picture follows the fingers' middle; a finger put down or lifted starts a new move.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointers == mLastPointers) {
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			keepFrameCovered();
		}
		mLastX = x;
		mLastY = y;
		// After a finger lifts, the next move only records the new middle. This keeps the picture
		// from jumping toward the remaining fingers.
		mLastPointers = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? -1 : pointers;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float[] values = new float[9];
		mMatrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		// Clamps the factor so the scale stays between mMinScale and MAX_SCALE times it. With a
		// minimum of 0.5 and a current scale of 1.8, a requested 1.25 is cut to 2 / 1.8, about
		// 1.11. MSCALE_X holds the scale because the matrix is never rotated.
		float factor = Math.max(mMinScale / scale, Math.min(detector.getScaleFactor(), mMinScale * MAX_SCALE / scale));
		mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		keepFrameCovered();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/** Moves the picture back where it left part of the frame uncovered. */
	private void keepFrameCovered() {
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		// Only one side per axis needs fixing. The scale never drops below mMinScale, so the
		// picture is at least as large as the frame.
		float dx = rect.left > mFrame.left ? mFrame.left - rect.left
				: rect.right < mFrame.right ? mFrame.right - rect.right : 0;
		float dy = rect.top > mFrame.top ? mFrame.top - rect.top
				: rect.bottom < mFrame.bottom ? mFrame.bottom - rect.bottom : 0;
		mMatrix.postTranslate(dx, dy);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
		}
		// Shades what lies outside the frame, and outlines the frame.
		mPaint.setStyle(Paint.Style.FILL);
		// About two thirds opaque black.
		mPaint.setColor(0xaa000000);
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		// A 2 dp outline, in pixels for this screen.
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mPaint.setColor(0xffffffff);
		canvas.drawRect(mFrame, mPaint);
	}
}
