package com.velsafen.pass.label.tagview;

/**
 * 图片标签: what a TagView shows and where it sits on the picture.
 */
public class TagInfo {

	/** The side of the label that the pointer is on. */
	public enum Direction {
		/**
		 * The only value; TagViewLeft draws its dot on the left.
		 */
		Left
	}

	public enum Type {
		CustomPoint
	}

	public long bid;
	/**
	 * The text that TagView.setData puts on the label.
	 */
	public String bname;
	public Direction direct;
	/** The point on the picture, in percent of its width and height. */
	public double pic_x;
	public double pic_y;
	public Type type;
	/** The label's place in its container, in px. */
	public int leftMargin;
	public int topMargin;
}
