/*
 * Builds a title bar by inflating id_title into this frame and finding a left image, middle text,
 * right text, two right images and the inner RelativeLayout. Clicks on the four clickable views go
 * to one TitleBarListen. Setters show or hide each part, and setting an image or text also makes
 * that part visible. The static initTitleBar helpers find the bar with id common_titlebar in an
 * Activity, set the title and attach either a listener that finishes the Activity on the left tap
 * or one the caller supplies.
 */
package com.velsafen.pass.customview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.interfaces.TitleBarListen;

public class TitleBarUI extends FrameLayout implements View.OnClickListener {
	private ImageView mLeftIV;
	private TextView mMiddleTV;
	private TextView mRightTV;
	private ImageView mRightIV;
	private ImageView mRight2IV;//二级右边的控件
	private RelativeLayout ui_RelativeLayout;
	
	private TitleBarListen listener;


	public TitleBarUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflation must come before init, since initUI looks the children up by id inside the
		// inflated layout.
		layoutInflater.inflate(R.layout.id_title, this);
		init();
	}


	/*
	 * 作用:初始化
	 */
	private void init() {
		initUI();
		click();
	}


	/*
	 * 作用:点击事件
	 */
	private void click() {
		mLeftIV.setOnClickListener(this);
		mRightTV.setOnClickListener(this);
		mRightIV.setOnClickListener(this);
		mRight2IV.setOnClickListener(this);
	}


	/*
	 * 作用:找控件
	 */
	private void initUI() {
		mLeftIV = (ImageView) findViewById(R.id.title_left_iv);
		mMiddleTV = (TextView) findViewById(R.id.title_middle_tv);
		mRightTV = (TextView) findViewById(R.id.title_right_tv);
		mRightIV = (ImageView) findViewById(R.id.title_right_iv);
		mRight2IV = (ImageView) findViewById(R.id.title_right2_iv);
		ui_RelativeLayout = (RelativeLayout) findViewById(R.id.ui_RelativeLayout);
	}


	@Override
	public void setBackgroundColor(int color) {
		// Colour goes on the inner RelativeLayout, not on this frame.
		ui_RelativeLayout.setBackgroundColor(color);
	}

	public void setBackgroundColor(){
	}
	
	/*
	 * 作用:左边图片显示与否
	 */
	public void setLeftImageisVisibility(boolean isVisibility){
		if (isVisibility) {
			mLeftIV.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the left slot's space so the title stays in place; the right image
			// uses GONE and gives up its space.
			mLeftIV.setVisibility(View.INVISIBLE);//占位,没显示
		}
	}
	
	public void setLeftIVclick(OnClickListener listener){
		// Replaces this bar as the left image's click listener, so To_Left is no longer called for
		// it.
		mLeftIV.setOnClickListener(listener);
	}
	
	/*
	 * 作用:右边图片显示与否
	 */
	public void setRightImageisVisibility(boolean isVisibility){
		if (isVisibility) {
			mRightIV.setVisibility(View.VISIBLE);
		} else {
			mRightIV.setVisibility(View.GONE);//不占控件位置
		}
	}
	
	/*
	 * 作用:右边第二个图片显示与否
	 */
	public void setRight2ImageisVisibility(boolean isVisibility){
		if (isVisibility) {
			mRight2IV.setVisibility(View.VISIBLE);
		} else {
			mRight2IV.setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * 隐藏右边第二个图片
	 */
	public void setRight2ImageisGone(){
		mRight2IV.setVisibility(View.GONE);
	}
	
	/*
	 * 作用:中间文本显示与否
	 */
	public void setmMiddleTVVisibility(boolean isVisibility){
		if (isVisibility) {
			mMiddleTV.setVisibility(View.VISIBLE);
		} else {
			mMiddleTV.setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * 作用:右边文本显示与否
	 */
	public void setRightTextViewVisibility(boolean isVisibility){
		if (isVisibility) {
			mRightTV.setVisibility(View.VISIBLE);
		} else {
			mRightTV.setVisibility(View.INVISIBLE);
		}
	}

	public void setLeftImageResources(int resId){
		setLeftImageisVisibility(true);
		mLeftIV.setImageResource(resId);
	}
	
	public void setRightImageResources(int resId){
		
		// -1 hides the right image with GONE instead of loading a resource.
		if (resId == -1) {
			setRightImageisVisibility(false);
		} else {
			setRightImageisVisibility(true);
			mRightIV.setImageResource(resId);
		}
	}
	
	public void setRight2ImageResources(int resId){
		setRight2ImageisVisibility(true);
		mRight2IV.setImageResource(resId);
	}
	
	/*
	 * 作用:设置右边文字
	 */
	public void setRightText(String text){
		// Null or empty text hides the right text and clears it; anything else shows and sets it.
		if (TextUtils.isEmpty(text)) {
			setRightTextViewVisibility(false);
			mRightTV.setText("");
		} else {
			setRightTextViewVisibility(true);
			mRightTV.setText(text);
		}
	}
	

	
	/*
	 * 作用:公共的监听器
	 */
	public void setListener(TitleBarListen listener) {
		this.listener = listener;
	}

	/*
	 * 作用:中间显示文字
	 */
	public void setMiddleTextView(String text){		
		setmMiddleTVVisibility(true);
		mMiddleTV.setText(text);
	}

	
	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored. Right image and right text both map to
		// To_Right.
		if (listener != null) {	
			switch (v.getId()) {
			case R.id.title_left_iv:
				listener.To_Left();
				break;
			case R.id.title_right_iv:
				listener.To_Right();
				break;
			case R.id.title_right2_iv:
				listener.To_Right2();
				break;
			case R.id.title_right_tv:
				listener.To_Right();
				break;
			}
		}	
	}
	
	
	/*
	 * 将常用代码进行封装
	 */
	public static void initTitleBar(final Context context, String title) {
		// context must be an Activity whose layout holds a TitleBarUI with id common_titlebar;
		// otherwise the cast throws, or a missing view leaves null and the next call throws.
		TitleBarUI mTitleBar = (TitleBarUI) ((Activity)context).findViewById(R.id.common_titlebar);
		mTitleBar.setMiddleTextView(title);
		mTitleBar.setListener(new TitleBarListen() {
			
			@Override
			public void To_Right() {
			}
			
			@Override
			public void To_Right2() {
				
			}
			
			// The left image closes the calling Activity; both right callbacks do nothing.
			@Override
			public void To_Left() {
				((Activity) context).finish();
			}
		});
	}
	/*
	 * 将常用代码进行封装
	 * 重载
	 */
	public static void initTitleBar(final Context context, String title, TitleBarListen listen) {
		TitleBarUI mTitleBar = (TitleBarUI) ((Activity)context).findViewById(R.id.common_titlebar);
		mTitleBar.setMiddleTextView(title);
		mTitleBar.setListener(listen);
	}
}
