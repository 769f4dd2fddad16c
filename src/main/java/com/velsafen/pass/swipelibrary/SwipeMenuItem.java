package com.velsafen.pass.swipelibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: a title on a background. Its width follows the title, 90dp at least.
 */
public class SwipeMenuItem {

	/**
	 * Read when a row is bound, so a later change shows only at the next getView for that row.
	 */
	private String title;
	/**
	 * Null leaves the button without a background.
	 */
	private Drawable background;
	/** In sp. */
	private int titleSize = 16;
	private int titleColor = 0xffffffff;

	public SwipeMenuItem(Context context) {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
