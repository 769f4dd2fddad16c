package com.velsafen.pass.swipelibrary;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.velsafen.pass.xlistview.XListView;

/**
 * XListView whose rows slide left to show a menu behind them. Each row's menu is built by the
 * SwipeMenuCreator right after the adapter's getView for that row, so a creator that reads the
 * row just bound builds that row's menu. A touch on the list first closes an open row.
 */
public class SwipeMenuListView extends XListView {

	/**
	 * Per gesture: NONE is undecided, SWIPE drags a row, OTHER is left to the list, and SWALLOW
	 * ignores the gesture after closing an open row.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_OTHER = 2;
	private static final int TOUCH_SWALLOW = 3;

	private SwipeMenuCreator mMenuCreator;
	private SwipeRow mTouchRow;
	private SwipeRow mOpenRow;
	private float mDownX;
	private float mDownY;
	private int mTouchState;
	private int mSlop;

	public SwipeMenuListView(Context context) {
		super(context);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_NONE;
			// Off any row the index is negative and getChildAt returns null. A child that is not a
			// SwipeRow cannot swipe either.
			View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
			// A parent that scrolls sideways (the main screen's SlidingMenu) must not take a row's swipe.
			if (mTouchRow != null && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch while a row is open only closes that row. The list never sees the rest of
			// the gesture, so it neither scrolls nor clicks.
			if (mOpenRow != null) {
				mOpenRow.setOffset(0);
				mOpenRow = null;
				mTouchState = TOUCH_SWALLOW;
			}
		}
		if (mTouchState == TOUCH_SWALLOW) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mTouchState = TOUCH_NONE;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the moves away from the row's children once the gesture is judged a swipe.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_NONE && isSwipe(ev)) {
			// The list lets go of the row it pressed, so a swipe never clicks it.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (mTouchState != TOUCH_SWIPE) {
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_MOVE) {
			// Positive when dragging left; setOffset clamps it.
			mTouchRow.setOffset((int) (mDownX - ev.getX()));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Snaps open past half the menu: with a 360px menu, an offset of 200 opens and 150
			// closes.
			boolean open = mTouchRow.offset > mTouchRow.menuView.getWidth() / 2;
			mTouchRow.setOffset(open ? mTouchRow.menuView.getWidth() : 0);
			mOpenRow = open ? mTouchRow : null;
			mTouchState = TOUCH_NONE;
		}
		return true;
	}

	/** Decides once per touch, on the first move past the slop, whether it swipes a row to the left. */
	private boolean isSwipe(MotionEvent ev) {
		if (mTouchState == TOUCH_NONE && mTouchRow != null) {
			float dx = ev.getX() - mDownX;
			// Vertical movement is tested first, so a diagonal drag scrolls the list.
			if (Math.abs(ev.getY() - mDownY) > mSlop) {
				mTouchState = TOUCH_OTHER;
			} else if (dx < -mSlop) {
				mTouchState = TOUCH_SWIPE;
			} else if (dx > mSlop) {
				// A closed row opens to the left only: a drag to the right is the parent's.
				mTouchState = TOUCH_OTHER;
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return mTouchState == TOUCH_SWIPE;
	}

	/** A row: the adapter's view on top of its menu, which lies to the right of it. */
	static class SwipeRow extends ViewGroup {

		View content;
		LinearLayout menuView;
		/** How far the content is slid left: 0 (closed) to the menu's width (open). */
		int offset;

		SwipeRow(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			addView(menuView);
		}

		void bind(View newContent, SwipeMenu menu) {
			// A recycled row keeps its content when the adapter returned the same view; only a new
			// view is swapped in.
			if (content != newContent) {
				if (content != null) {
					removeView(content);
				}
				content = newContent;
				addView(content, 0);
			}
			// The menu is rebuilt on every bind, because the creator may give each row a different
			// one.
			menuView.removeAllViews();
			float density = getResources().getDisplayMetrics().density;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				TextView title = new TextView(getContext());
				title.setText(item.getTitle());
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				title.setTextColor(item.getTitleColor());
				title.setBackground(item.getBackground());
				title.setGravity(Gravity.CENTER);
				title.setSingleLine(true);
				title.setMinWidth((int) (90 * density));
				title.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
				menuView.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
			setOffset(0);
		}

		void setOffset(int x) {
			// Before layout the menu's width is 0, so the row cannot slide yet. x=500 with a 360px
			// menu gives 360.
			offset = Math.max(0, Math.min(x, menuView.getWidth()));
			content.setTranslationX(-offset);
			// Content and menu move together, so the menu slides in as the content leaves.
			menuView.setTranslationX(-offset);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// A fixed height in the content's LayoutParams is used exactly; wrap or match parent
			// measure the content at its natural height.
			int lpHeight = content.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : content.getLayoutParams().height;
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), lpHeight >= 0
					? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			content.layout(0, 0, width, content.getMeasuredHeight());
			// The menu starts just past the right edge and stays off-screen until the row is slid.
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
		}
	}

	/** Wraps the caller's adapter so that each of its rows becomes a SwipeRow. */
	private class SwipeAdapter implements WrapperListAdapter {

		private ListAdapter mAdapter;

		SwipeAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
			// The row's old content is passed back as convertView, so the wrapped adapter can
			// reuse its own view.
			View content = mAdapter.getView(position, row.content, parent);
			SwipeMenu menu = new SwipeMenu();
			if (mMenuCreator != null) {
				// Without a creator the menu is empty, its width is 0 and the row never opens.
				mMenuCreator.create(menu);
			}
			row.bind(content, menu);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
