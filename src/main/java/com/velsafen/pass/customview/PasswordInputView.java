/*
 * Accepts at most six digits from a numeric password keyboard. onDraw never calls super, so the
 * EditText's own text and cursor are not drawn. Instead it draws six outlined boxes and a filled
 * dot in each of the first length() boxes.
 */
package com.velsafen.pass.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 数字密码输入框: an EditText for six digits, drawn as six boxes with a dot for each digit typed.
 */
public class PasswordInputView extends EditText {

	private static final int LENGTH = 6;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PasswordInputView(Context context) {
		super(context);
		init();
	}

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// Typing or pasting past six characters is cut off here.
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
		setCursorVisible(false);
		// Without a long press there is no selection or paste menu.
		setLongClickable(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float box = (float) getWidth() / LENGTH;
		float density = getResources().getDisplayMetrics().density;
		mPaint.setStrokeWidth(density);
		for (int i = 0; i < LENGTH; i++) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(0xffbdbdbd);
			// Each box is inset by one dp, the stroke width, so neighbouring outlines do not
			// overlap.
			canvas.drawRect(box * i + density, density, box * (i + 1) - density, getHeight() - density, mPaint);
			if (i < length()) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(0xff432b2b);
				// The dot radius is an eighth of the box width or the height, whichever is
				// smaller.
				canvas.drawCircle(box * (i + 0.5f), getHeight() / 2f, Math.min(box, getHeight()) / 8, mPaint);
			}
		}
	}
}
