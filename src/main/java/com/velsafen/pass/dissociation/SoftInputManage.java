/*
 * Shows, hides or toggles the soft keyboard through the system InputMethodManager, acting on
 * whichever view holds focus in the given activity.
 */
package com.velsafen.pass.dissociation;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘管理(打开，关闭)
 * 
 *
 */
public class SoftInputManage {
	
	/**
	 * 打开软键盘
	 * 
	 * @param act
	 */
	public static void openKb(Activity act) {
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is nothing to show the keyboard for, so the call is skipped.
		if (act.getCurrentFocus() != null) {
			imm.showSoftInput(act.getCurrentFocus(), 0);
		}
	}

	/**
	 * 关闭软键盘
	 * 
	 * @param act
	 */
	public static void hintKbTwo(Activity act) {
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);

		// 得到InputMethodManager的实例
		if (imm.isActive() && act.getCurrentFocus() != null) {
			// Focus and its window token are both checked first; HIDE_NOT_ALWAYS then hides the
			// keyboard unless it was forced open.
			if (act.getCurrentFocus().getWindowToken() != null) {

				// 如果开启
				imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 切换软键盘的开启与关闭状态
	 * 
	 * @param act
	 */
	public static void hintKbOne(Activity act) {
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (imm.isActive()) {
			// Shows the keyboard implicitly when hidden, and hides it when shown unless it was
			// forced open.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * 根据当前是否有焦点判断软键盘是否开启
	 * 
	 * @param act
	 * @return
	 */
	public static boolean isOpen(Activity act) {
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Reports only whether some view has focus, so a focused view with the keyboard hidden
		// still counts as open.
		return act.getCurrentFocus() == null ? false : true;
	}
}
