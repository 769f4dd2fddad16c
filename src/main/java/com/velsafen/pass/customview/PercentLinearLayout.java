/*
 * Lets PercentLayoutHelper do the percent sizing around each measure and layout pass. Before
 * measuring, the helper rewrites child sizes and margins from their percentages of this layout's
 * measure spec. After layout, it puts the original params back, so the next pass starts again from
 * the XML values. Only children whose params are this class's LayoutParams, built from XML in
 * generateLayoutParams, carry percent info.
 */
package com.velsafen.pass.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.percent.PercentLayoutHelper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children may give their sizes and margins in percent of it
 * (app:layout_widthPercent, app:layout_heightPercent, app:layout_marginTopPercent...), as in the
 * percent package's PercentFrameLayout and PercentRelativeLayout.
 */
public class PercentLinearLayout extends LinearLayout {

	private final PercentLayoutHelper mHelper = new PercentLayoutHelper(this);

	public PercentLinearLayout(Context context) {
		super(context);
	}

	public PercentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Returning this subclass lets the helper find each child's percent info.
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// When a child measured smaller than its content allows, the helper adjusts its params and
		// returns true, so the children are measured once more.
		if (mHelper.handleMeasuredStateTooSmall()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Restores the params only after super.onLayout has placed the children with the adjusted
		// sizes.
		mHelper.restoreOriginalParams();
	}

	public static class LayoutParams extends LinearLayout.LayoutParams
			implements PercentLayoutHelper.PercentLayoutParams {

		private PercentLayoutHelper.PercentLayoutInfo mPercentLayoutInfo;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			// The percent attributes are read once, when the params are built from the child's
			// XML.
			mPercentLayoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
		}

		@Override
		public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
			return mPercentLayoutInfo;
		}

		/** A size given only in percent may leave layout_width or layout_height out. */
		@Override
		protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
			PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
		}
	}
}
