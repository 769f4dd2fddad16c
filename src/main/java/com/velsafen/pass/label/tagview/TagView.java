package com.velsafen.pass.label.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图片标签: a label laid on a picture. A tap reports the label to its TagViewListener, if it has
 * one; the subclasses add the pointer on their side.
 */
public class TagView extends LinearLayout implements View.OnClickListener {

	public interface TagViewListener {
		void onTagViewClicked(View view, TagInfo info);
	}

	protected TextView mText;
	private TagInfo mInfo;
	private TagViewListener mListener;
	private int xMarg;
	private int yMarg;

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// No child is added here; the subclasses add the pointer and mText in their own order.
		setGravity(Gravity.CENTER_VERTICAL);
		mText = new TextView(context);
		mText.setTextColor(0xffffffff);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mText.setSingleLine(true);
		// 6dp, so the text gets 12dp left and right and 6dp above and below. Density 2 gives 24px
		// and 12px.
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		mText.setPadding(2 * padding, padding, 2 * padding, padding);
		mText.setBackgroundColor(0xb0000000);
		setOnClickListener(this);
	}

	public void setData(TagInfo info) {
		mInfo = info;
		mText.setText(info.bname);
	}

	public void setTagViewListener(TagViewListener listener) {
		mListener = listener;
	}

	public String getContent() {
		return mText.getText().toString();
	}

	/**
	 * Changes only the shown text; the TagInfo keeps its bname.
	 */
	public void setContent(String content) {
		mText.setText(content);
	}

	/** The left margin that the label was last placed at in its container. */
	public void setxMarg(int xMarg) {
		this.xMarg = xMarg;
	}

	/** The top margin that the label was last placed at in its container. */
	public void setyMarg(int yMarg) {
		this.yMarg = yMarg;
	}

	@Override
	public void onClick(View v) {
		// Without a listener a tap does nothing. Before setData the info passed is null.
		if (mListener != null) {
			mListener.onTagViewClicked(this, mInfo);
		}
	}
}
