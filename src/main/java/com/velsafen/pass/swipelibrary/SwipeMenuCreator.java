package com.velsafen.pass.swipelibrary;

/**
 * Menu creator, used to add buttons to the menu.
 * 
 */
public interface SwipeMenuCreator {

	/**
	 * create menu to {@link SwipeMenu} here
	 * 
	 * @param menu
	 *            the menu.
	 */
	void create(SwipeMenu menu);

}
