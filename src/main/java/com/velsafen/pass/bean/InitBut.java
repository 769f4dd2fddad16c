/*
 * Gives views a pressed look by attaching touch listeners that dim the view to 0.4 alpha while it
 * is touched and restore full alpha afterwards. Each listener returns false, so the touch event is
 * not consumed and normal click handling still runs. Setting a touch listener replaces any the
 * view already had. Alpha is left untouched below API level 11, where setAlpha does not exist.
 */
package com.velsafen.pass.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;

public class InitBut {

	// 按钮测试
	public static void methodInitButton(final Button button) {
		// 按钮事件，手指按下变为0.4透明，抬起恢复1
		button.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				// Only down dims the button, and only up or cancel restores it; a move event keeps
				// whatever alpha was set last.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						button.setAlpha((float) 0.4);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						button.setAlpha((float) 1);
					}
				}
				// Returning false leaves the event unconsumed, so the view's own click listener
				// still fires.
				return false;
			}
		});
	}

	/**
	 * resId,按钮的资源id值
	 * 
	 * con,上下文
	 * 
	 */
	public static void methodInitButton(Context con, int resId) {
		// The context is cast to Activity to look up the view, so passing any other kind of
		// Context throws ClassCastException.
		View view = ((Activity) con).findViewById(resId);
		methodInitButton(view);
	}

	public static void methodInitButton(View view) {
		final View buttonObj = view;
		// 按钮事件，手指按下或移动时变为0.4透明，其余恢复1
		view.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				// Any action other than down or move restores full opacity, including cancel, so a
				// drag that gets cancelled does not leave the view dimmed.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					// 获得压点的X坐标和Y坐标
					event.getX();
					event.getY();
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						buttonObj.setAlpha((float) 0.4);
					}
				} else {
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						buttonObj.setAlpha((float) 1);
					}
				}
				return false;
			}
		});
	}

	// 按钮测试
	public void methodInitButton(int res, Context con) {
		// Same behaviour as the static Button overload, but the view is looked up by id in the
		// Activity and cast to Button.
		final Button button = (Button) ((Activity) con).findViewById(res);
		// 按钮事件，手指按下变为0.4透明，抬起恢复1
		button.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						button.setAlpha((float) 0.4);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						button.setAlpha((float) 1);
					}
				}
				return false;
			}
		});
	}
}
