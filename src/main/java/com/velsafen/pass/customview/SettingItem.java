/*
 * Builds a settings row by inflating item_setting into this frame and finding its children, then
 * styles it from the SettingItem attributes: row background colour, top and bottom padding of the
 * row, and left padding before the name. Its onTouch shows a pressed look on ACTION_DOWN, with a
 * dark overlay colour, white name, pressed icons and a visible marker, and puts the normal look
 * back on ACTION_UP.
 */
package com.velsafen.pass.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsafen.pass.R;

public class SettingItem extends FrameLayout implements View.OnTouchListener{
	/**
	 * 控件总布局
	 */
	private PercentLinearLayout item_total;
	/**
	 * 项目图片
	 */
	private ImageView item_icon;
	/**
	 * 项目名称
	 */
	private TextView item_name;
	/**
	 * 按下的项目图片
	 */
	private int itemIconPress;
	/**
	 * 项目图标
	 */
	private int itemIcon;
	/**
	 * 背景颜色
	 */
	private int backColor;
	/**
	 * 上Padding
	 */
	private int paddingTop;
	/**
	 * 下Padding
	 */
	private int paddingBottom;
	/**
	 * 名称左侧的间距
	 */
	private int iconToName;
	/**
	 * 条目进入图标
	 */
	private ImageView item_back;

	/**
	 * 按下时显示的控件
	 */
	private ImageView item_ifpress;

	/**
	 * Both constructors apply the SettingItem attributes; the two-argument one, which layout
	 * inflation uses, with no default style.
	 */
	public SettingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root must come before initUI, because findViewById only finds the
		// children once they are attached here.
		layoutInflater.inflate(R.layout.item_setting, this);
		initUI();
		// initAttrs runs after initUI since it writes the attribute values into the views found
		// there.
		initAttrs(context,attrs,defStyle);
	}

	public SettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.item_setting, this);
		initUI();
		initAttrs(context,attrs,0);
	}
	
	/**
	 * The children inflated into this item are measured and placed as in a FrameLayout.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	/**
	 * 找控件
	 */
	private void initUI(){
		// The cast expects item_total in item_setting to be a PercentLinearLayout.
		item_total = (PercentLinearLayout) findViewById(R.id.item_total);
		
		item_icon = (ImageView) findViewById(R.id.item_icon);
		item_name = (TextView) findViewById(R.id.item_name);
		
		item_back = (ImageView) findViewById(R.id.item_back);
		item_ifpress = (ImageView) findViewById(R.id.item_ifpress);
	}
	
	private void initAttrs(Context context,AttributeSet attrs,int defStyle){
		// Paddings are read as plain integers, fall back to 0 when missing, and are applied as raw
		// pixels.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SettingItem, defStyle, 0);
		backColor = typedArray.getInteger(R.styleable.SettingItem_backColor, 0xffffff);
		paddingTop = typedArray.getInteger(R.styleable.SettingItem_paddingTop, 0);
		paddingBottom = typedArray.getInteger(R.styleable.SettingItem_paddingBottom, 0);
		iconToName = typedArray.getInteger(R.styleable.SettingItem_iconToName, 0);
		typedArray.recycle();
		
		item_total.setBackgroundColor(backColor);
		item_icon.setImageResource(itemIcon);
		item_total.setPadding(0, paddingTop, 0, paddingBottom);
		item_name.setPadding(iconToName, 0, 0, 0);//控件间距只能用Padding
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN and ACTION_UP change the look; moves and other actions leave the
		// current state as is.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			item_total.setBackgroundColor(0x55000000);
			item_name.setTextColor(getResources().getColor(R.color.white));
			item_icon.setImageResource(itemIconPress);
			item_back.setImageResource(R.drawable.ico_into_press);
			item_ifpress.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
			item_total.setBackgroundColor(0xffffff);
			item_name.setTextColor(getResources().getColor(R.color._432b2b));
			item_icon.setImageResource(itemIcon);
			item_back.setImageResource(R.drawable.ico_into);
			item_ifpress.setVisibility(View.INVISIBLE);
			break;			
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after this.
		return false;
	}

}
