/*
 * A callback interface that receives a single integer status code.
 */
package com.velsafen.pass.asynctask;

public interface OnStatusListener {
	
	void onStatus(int statusCode);

}
