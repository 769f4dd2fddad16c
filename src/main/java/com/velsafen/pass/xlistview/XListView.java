package com.velsafen.pass.xlistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsafen.pass.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉同步的ListView. Pulling the top of the list down past the header's height and letting go
 * calls IXListViewListener.onRefresh; the header then shows a spinner, or the result that updateUi
 * gives, until stopRefresh folds it away. The header is the list's first (unselectable) row.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();
	}

	/** The header grows by the finger's travel divided by this. */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	private View mHeader;
	/** The part of the header that shows: the pull sets its height. */
	private View mContainer;
	private ImageView mIcon;
	private ProgressBar mProgress;
	private TextView mHint;
	private TextView mTime;
	/** Height of the header's content: a pull released beyond it refreshes. */
	private int mRefreshHeight;
	/**
	 * -1 means no finger position is known. It is set on a down and cleared when the gesture ends.
	 */
	private float mLastY = -1;
	/**
	 * True when this gesture has moved the header, so lifting the finger calls release.
	 */
	private boolean mPulling;
	/**
	 * True from a pull that triggered a refresh until stopRefresh. Meanwhile the header settles at
	 * mRefreshHeight.
	 */
	private boolean mRefreshing;
	private String mLastRefresh;
	/**
	 * The running height animation. foldTo cancels it before starting another, so there is only
	 * one at a time.
	 */
	private ValueAnimator mFold;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	private void initHeader(Context context) {
		mHeader = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		mContainer = mHeader.findViewById(R.id.xlistview_header_container);
		mIcon = (ImageView) mHeader.findViewById(R.id.xlistview_header_icon);
		mProgress = (ProgressBar) mHeader.findViewById(R.id.xlistview_header_progress);
		mHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint);
		mTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
		// Read from the layout params, so the layout must give that view a fixed pixel height. The
		// match and wrap constants are negative.
		mRefreshHeight = mHeader.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		showPullState(false);
		// Added as not selectable, so it is list position 0 and taps on it do nothing.
		addHeaderView(mHeader, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Shows the result of the sync in the header: the icon in place of the spinner, and msg. */
	public void updateUi(int drawableRes, String msg) {
		// Leaves mRefreshing as it is; stopRefresh still has to fold the header.
		mProgress.setVisibility(View.INVISIBLE);
		mIcon.setRotation(0);
		mIcon.setImageResource(drawableRes);
		mIcon.setVisibility(View.VISIBLE);
		mHint.setText(msg);
	}

	public void stopRefresh() {
		stopRefresh(false);
	}

	/** Ends the refresh and folds the header away; a failed one keeps the last good sync time. */
	public void stopRefresh(boolean failed) {
		mRefreshing = false;
		if (!failed) {
			// HH:mm in the default locale, shown as 上次同步 on the next pull.
			mLastRefresh = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
		}
		foldTo(0);
	}

	/** Positions are the adapter's (as the callers' SectionIndexers give them): the header comes first. */
	@Override
	public void setSelection(int position) {
		// Negative positions pass through unchanged. With one header, adapter position 3 is list
		// row 4.
		super.setSelection(position < 0 ? position : position + getHeaderViewsCount());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			// A new touch stops a fold in progress, so the finger picks the header up at its
			// current height.
			if (mFold != null) {
				mFold.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no down seen (it went elsewhere) starts here with dy 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = getHeaderHeight();
			// Only at the top of the list. An open header follows the finger both ways; a closed
			// one opens only on a downward move. 90 px of travel adds 50 px of height.
			if (getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				mPulling = true;
				setHeaderHeight((int) (height + dy / PULL_RATIO));
				if (!mRefreshing) {
					// During a refresh the spinner and its text stay as they are.
					showPullState(getHeaderHeight() > mRefreshHeight);
				}
				// Consumed, so the list does not scroll under the pull.
				return true;
			}
			break;
		default:
			// Up, cancel and every other action end the gesture.
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				release();
				// The list lets go of the row it pressed, so a pull never clicks it.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void release() {
		// A refresh starts only when the pull was released past the content height and none is
		// running.
		if (!mRefreshing && getHeaderHeight() > mRefreshHeight) {
			mRefreshing = true;
			mIcon.setVisibility(View.INVISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			mHint.setText("正在同步数据...");
			if (mListener != null) {
				// Runs on the UI thread before the fold below. If the listener calls stopRefresh
				// at once, mRefreshing is false again and the header folds to 0.
				mListener.onRefresh();
			}
		}
		// A refreshing header settles at the content height; otherwise it closes.
		foldTo(mRefreshing ? mRefreshHeight : 0);
	}

	private void showPullState(boolean ready) {
		mProgress.setVisibility(View.INVISIBLE);
		mIcon.setImageResource(R.drawable.icon_arrow);
		mIcon.setRotation(ready ? 180 : 0);
		mIcon.setVisibility(View.VISIBLE);
		mHint.setText(ready ? "松开同步数据" : "下拉同步数据");
		mTime.setText(mLastRefresh == null ? "" : "上次同步：" + mLastRefresh);
	}

	/**
	 * Animates the height to target over 300 ms. Cancelling the previous animation still runs that
	 * one's end listener.
	 */
	private void foldTo(int target) {
		if (mFold != null) {
			mFold.cancel();
		}
		mFold = ValueAnimator.ofInt(getHeaderHeight(), target).setDuration(300);
		mFold.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mFold.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The arrow and hint reset only once the header is closed and idle, so an updateUi
				// result stays visible while it folds.
				if (!mRefreshing && getHeaderHeight() == 0) {
					showPullState(false);
				}
			}
		});
		mFold.start();
	}

	private int getHeaderHeight() {
		return mContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
		// Heights below 0 are kept at 0.
		lp.height = Math.max(0, height);
		mContainer.setLayoutParams(lp);
	}
}
