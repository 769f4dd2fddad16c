/*
 * Callbacks for one left and two right title-bar controls.
 */
package com.velsafen.pass.interfaces;

/**
 * 定义回调接口（暴露控件点击给其他类处理）
 */
public interface TitleBarListen {

	void To_Left();

	void To_Right();
	
	void To_Right2();
	
	
}
