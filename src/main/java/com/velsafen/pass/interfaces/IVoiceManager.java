/*
 * Start, stop and pause operations for voice handling, each returning a boolean.
 */
package com.velsafen.pass.interfaces;

/**
 * 回调接口
 */
public interface IVoiceManager {
	
	boolean start();
	
	boolean stop();
	
	boolean pause();

}
