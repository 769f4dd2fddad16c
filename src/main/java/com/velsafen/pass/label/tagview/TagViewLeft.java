/*
 * A TagView whose pointer is a small white dot with a dark edge, placed before the text so that it
 * sits on the label's left.
 */
package com.velsafen.pass.label.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 图片标签 with its pointer, a white dot, on the left of the label.
 */
public class TagViewLeft extends TagView {

	public TagViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The dot is 10dp. Its stroke is a fifth of that and the gap to the text is half, for
		// example 30, 6 and 15 px at density 3.
		int size = (int) (10 * getResources().getDisplayMetrics().density);
		View point = new View(context);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(0xffffffff);
		dot.setStroke(size / 5, 0xb0000000);
		point.setBackground(dot);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = size / 2;
		// TagView's constructor does not add mText, so this subclass adds it here, after the dot.
		addView(point, lp);
		addView(mText);
	}
}
