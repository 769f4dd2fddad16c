/*
 * A tag's name and its x and y position, stored as floats.
 */
package com.velsafen.pass.label.model;

/** 图片标注属性 */
public class TagInfoModel {

	public String tag_name;
	public float x;
	public float y;

}
