/*
 * Wraps a server reply as a return code, a dialog message, the raw JSON and a detail object. A
 * code of 0 counts as success and any other value as an error. Setters return this so calls can be
 * chained.
 */
package com.velsafen.pass.bean;

import com.velsafen.pass.util.L;

import org.json.JSONObject;

public class ServerResponse {
	private int ret;
	private String dialogMsg;
	public JSONObject jo;
	public Object detail;

	public int getRet() {
		return ret;
	}

	public ServerResponse setRet(int ret) {
		this.ret = ret;
		return this;
	}

	public boolean isSuccess() {
		return getRet() == 0;
	}

	/**
	 * The test variants compare against 111 instead of 0, and isError_test also logs the code.
	 */
	public boolean isSuccess_test() {
		return getRet() == 111;
	}

	public boolean isError() {
		return getRet() != 0;
	}

	public boolean isError_test() {
		L.i("isError_test---->getRet():" + getRet());
		return getRet() != 111;
	}

	public String getDialogMsg() {
		return dialogMsg;
	}

	public ServerResponse setDialogMsg(String dialogMsg) {
		this.dialogMsg = dialogMsg;
		return this;
	}

}
