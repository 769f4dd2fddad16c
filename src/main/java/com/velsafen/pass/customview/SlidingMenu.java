package com.velsafen.pass.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单: holds one horizontal LinearLayout whose first child is the menu and second the content.
 * The content is as wide as this view, the menu MENU_MARGIN_DP narrower, and it lies to the left
 * of the content, hidden until toggle or a drag to the right shows it. A drag that ends shows or
 * hides the menu, whichever is nearer.
 */
public class SlidingMenu extends HorizontalScrollView {

	/** The part of the content that stays in sight while the menu is shown. */
	private static final int MENU_MARGIN_DP = 80;

	private int mMenuWidth;
	private boolean mIsOpen;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Requires exactly one child, a ViewGroup holding the menu and the content as its first
		// two children.
		ViewGroup wrapper = (ViewGroup) getChildAt(0);
		// At 1080 px and density 3, 80 dp is 240 px, so the menu is 840 px wide.
		mMenuWidth = width - (int) (MENU_MARGIN_DP * getResources().getDisplayMetrics().density);
		wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
		wrapper.getChildAt(1).getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// scrollX 0 shows the menu and mMenuWidth shows the content. After a size change the
			// current open state is restored.
			scrollTo(mIsOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Opens when less than half the menu is scrolled away; with an 840 px menu, that is
			// scrollX below 420.
			if (getScrollX() < mMenuWidth / 2) {
				openMenu();
			} else {
				closeMenu();
			}
			// Not passing UP or CANCEL to the scroll view stops its fling, so only the animator
			// moves the view.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void toggle() {
		if (mIsOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	private void openMenu() {
		ObjectAnimator.ofInt(this, "scrollX", getScrollX(), 0).setDuration(250).start();
		// mIsOpen changes at once, while the 250 ms animation is still running.
		mIsOpen = true;
	}

	private void closeMenu() {
		ObjectAnimator.ofInt(this, "scrollX", getScrollX(), mMenuWidth).setDuration(250).start();
		mIsOpen = false;
	}
}
