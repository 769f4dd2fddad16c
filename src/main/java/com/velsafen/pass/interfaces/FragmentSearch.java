/*
 * Callback that hands a search string to an implementer.
 */
package com.velsafen.pass.interfaces;

/**
 * 搜索功能的实现
 */
public interface FragmentSearch {
	
	void searchStr(String edStr);

}
