/*
 * Verifies a QR code and short key against the server for the current user. doInBackground writes
 * both values into the inherited curUser before calling checkUser, so that user object keeps them
 * afterwards. On success, unless a lock start time is stored, the error counter and lock time are
 * reset and an old-user data sync task starts. The listener, when given, receives the response in
 * every case.
 */
package com.velsafen.pass.asynctask;

import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.core.UserService;
import com.velsafen.pass.util.SharePrefUtil;

public class CheckUserPwdAsynctask extends HttpAsyncTask {
	
	String qrcode;
	String pwd;
	boolean isgrid9pwd = false;
	CallBackListener listener;
	
	public CheckUserPwdAsynctask(IActivity act, String qrcode,
                                 String pwd) {
		super(act);
		this.qrcode = qrcode;
		this.pwd = pwd;
	}
	
	public CheckUserPwdAsynctask(IActivity act, String qrcode,
                                 String pwd,boolean isgrid9pwd, CallBackListener callBackListener) {
		super(act);
		this.qrcode = qrcode;
		this.pwd = pwd;
		this.isgrid9pwd = isgrid9pwd;
		showProgressDialog = false;
		listener = callBackListener;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		curUser.setQrcode(qrcode);
		curUser.setShortkey(pwd);
		
		return UserService.checkUser(curUser);
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		ServerResponse ret = (ServerResponse) o;

//		用户锁定中,不再提示
		if (SharePrefUtil.getLong(act,"lock_time_start") > 0) {
		}
		else if (ret.isSuccess()) {// 验证成功
			SharePrefUtil.setInt(act, "tenError", 0);
			SharePrefUtil.setLong(act, "lock_time_start", 0);
			new OldUserSyncDataAsyncTask(act, false).execute();
		}
		if (listener != null){
			listener.onPost((ServerResponse) o);
		}
	}
}
